package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.galranix.cardiac.main.view.MainActivity;

/**
 * Where the splash goes next. It finishes itself so that back does not return to it.
 */
public final class SplashNavigator {

    /**
     * Opens the main activity with the launch extras, which name the screen to show.
     */
    public static void openRedirect(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtras(activity.getIntent().getExtras());
        activity.startActivity(intent);
        activity.finish();
    }

    public static void openHome(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
