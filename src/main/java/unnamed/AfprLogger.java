/*
 * Builds debug log records and sends each to a remote endpoint and to logcat while loggingEnabled
 * is true. writeLog is the single path: it prefixes the message, captures the call stack, adds a
 * timestamp, starts a LogUploadTask and logs under AFPRLOG. logWithContext and logWithDeviceInfo
 * prepend a bracketed device description, and logEvent and logTrace do nothing. LOCK serialises
 * trace capture, date formatting and dispatch across threads.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AfprLogger {
    public static final Object LOCK = new Object();

    /**
     * SimpleDateFormat is not thread-safe, and writeLog only formats with it while holding LOCK.
     */
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    public static boolean loggingEnabled = false;

    public static class LogUploadTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... params) {
            // Only the first argument is posted, so execute must be given at least one string.
            String data = params[0];
            URL url;
            HttpURLConnection urlConnection = null;

            try {
                url = new URL("https://preprod.log-server.example/log");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                // The text is URL-encoded after "data=" and written as UTF-8.
                String postData = "data=" + URLEncoder.encode(data, "UTF-8");
                OutputStream os = urlConnection.getOutputStream();
                PrintWriter pw = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));
                pw.write(postData);
                pw.flush();
                pw.close();
                os.close();

                int responseCode = urlConnection.getResponseCode();

                // Any status other than 200, including other 2xx codes, comes back as an "Error:
                // <code>" string instead of an exception.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();
                    return response.toString();
                } else {
                    return "Error: " + responseCode;
                }
            } catch (Exception e) {
                // Failures also become a returned string, and onPostExecute ignores every result,
                // so the printed trace is the only sign of a failed upload.
                e.printStackTrace();
                return "Error: " + e.getMessage();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        @Override
        public void onPostExecute(String result) {
        }
    }

    public static void logEvent(String category, String action) {
        // No-op
    }

    public static void logWithContext(Context context, String message) {
        logWithDeviceInfo(context, message, false);
    }

    public static void logWithDeviceInfo(Context context, String message, boolean fullTrace) {
        // This value is kept when getDeviceInfo throws, which gives a prefix of "[error]".
        String deviceInfo = "error";
        try {
            deviceInfo = FragmentUtils.getDeviceInfo(context);
        } catch (Exception e) {
            // ignore
        }
        // No separator follows the bracket, so device "X" and message "hi" give "[X]hi".
        message = "[" + deviceInfo + "]" + message;
        writeLog(message, fullTrace);
    }

    public static void logMessage(String message) {
        writeLog(message, false);
    }

    public static void logTrace(String tag, String message) {
        // No-op
    }

    public static void writeLog(String message, boolean fullTrace) {
        if (!loggingEnabled) {
            return;
        }
        String tag = "[act]";
        message = tag + message;
        File downloadDir = Environment.getExternalStorageDirectory();
        String filePath = new File(downloadDir, "afpr.log").getAbsolutePath();
        synchronized (LOCK) {
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                new Throwable().printStackTrace(pw);
                pw.close();
                String[] stackTraceArray = sw.toString().split("\n");
                // Short mode keeps indices 2 to 4, so for logMessage called from a method M these
                // are logMessage, M and M's caller. A stack with fewer than five lines throws
                // ArrayIndexOutOfBoundsException, and the catch below logs it.
                String stackTrace = !fullTrace
                        ? (stackTraceArray[2] + "\n" + stackTraceArray[3] + "\n" + stackTraceArray[4] + "\n")
                        : String.join("\n", stackTraceArray);
                // Each record is the message, the timestamp and the trace, each ended by "<br>"
                // and a newline, with a blank line after the record.
                String data = message + "<br>\n" + DATE_FORMAT.format(new Date()) + "<br>\n" + stackTrace + "<br><br>\n\n";
                new LogUploadTask().execute(data);
                Log.d("AFPRLOG", data);
            } catch (Exception e) {
                Log.e("AFPRLOG", "Error logging stack trace: " + e.getMessage());
            }
        }
    }
}
