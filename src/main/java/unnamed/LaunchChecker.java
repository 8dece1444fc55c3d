package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * Decides at launch whether the splash hands its intent on instead of starting the usual flow.
 */
public final class LaunchChecker {

    /**
     * True when the app was started, from a notification for instance, for a given screen.
     */
    public static boolean shouldRedirect(Activity activity) {
        Bundle extras = activity.getIntent().getExtras();
        return extras != null && extras.getString("EXTRA_START_SCREEN") != null;
    }
}
