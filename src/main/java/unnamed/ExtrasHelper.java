package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Reads the extras an activity was started with.
 */
public class ExtrasHelper {

    /**
     * The extras of the activity's intent; null without an activity, an intent or extras.
     */
    public static Bundle getExtras(Activity activity) {
        if (activity == null) {
            return null;
        }
        Intent intent = activity.getIntent();
        return intent == null ? null : intent.getExtras();
    }
}
