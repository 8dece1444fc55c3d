package unnamed;

import android.content.Context;

/**
 * Usage events of the About screens. The analytics service they went to is an outside service not
 * in this build: the events are logged only.
 */
public class AnalyticsEvents {

    public static final String TAG = "ANALYTICS";

    /** The screen was opened. */
    public static void sendStartEvent(Context context) {
        AppLogger.info(TAG, "start event from " + context.getClass().getSimpleName());
    }

    /** The screen's own event. */
    public static void sendCustomEvent(Context context) {
        AppLogger.info(TAG, "custom event from " + context.getClass().getSimpleName());
    }
}
