package unnamed;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/**
 * One-time setup of the libraries the app relies on, done once the helpers of the Application
 * exist.
 */
public final class AppInitializer {

    public static void initialize(Application application) {
        // Push messages need the default Firebase app; it is built from the google-services
        // values of the resources.
        FirebaseApp.initializeApp(application);
    }
}
