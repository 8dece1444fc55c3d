package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.galranix.cardiac.R;

/**
 * Texts of an alert for the notification that announces it.
 */
public class AlertUtils {

    /**
     * The notification title: CPR is needed nearby (the alert's type is in the message).
     */
    public static String getAlertTitle(Bundle alert, Context context) {
        return context.getString(R.string.cpr_needed);
    }
}
