package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Setup every screen of the app shares before its views are bound.
 */
public final class ActivityInitializer {

    /**
     * The screens are laid out for portrait only.
     */
    public static void init(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
