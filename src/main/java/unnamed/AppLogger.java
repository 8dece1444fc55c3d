package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * The app's static logger. Each call goes to logcat and to AfprLogger, which keeps its own
 * switch (off unless AfprLogger.loggingEnabled is set).
 */
public class AppLogger {

    public static void logEvent(String tag, String message) {
        AfprLogger.logEvent(tag, message);
    }

    public static void logWithContext(Context context, String message) {
        AfprLogger.logWithContext(context, message);
    }

    /**
     * fullTrace asks AfprLogger for the whole stack trace instead of the three calling frames.
     */
    public static void log(String message, boolean fullTrace) {
        Log.d("AppLogger", message);
        AfprLogger.writeLog(message, fullTrace);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
        AfprLogger.logMessage("[" + tag + "]" + message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
        AfprLogger.logMessage("[" + tag + "]" + message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
        AfprLogger.logMessage("[" + tag + "]" + message);
    }
}
