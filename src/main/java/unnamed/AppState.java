package unnamed;

import android.content.Context;

/**
 * What the app keeps on the device, one store per meaning, each over its own SharedPreferences
 * file. Application builds it once; everything else reaches it through
 * AppContainer.getAppState().
 */
public class AppState {

    /** App-wide values: JWT token, legacy-version migration, launch flags. */
    public final CardiacPreferences settings;

    /** The first-responder account of this device. */
    public final TrainingStateController account;

    /** The alert last sent to the responder. */
    public final AlertPreferences alert;

    public AppState(Context context) {
        this.settings = new CardiacPreferences(context);
        this.account = new TrainingStateController(context);
        this.alert = new AlertPreferences(context);
    }

    /**
     * Forgets the user's data (account and alert); the app-wide settings stay.
     */
    public void clear() {
        account.clearAccountData();
        alert.clear();
    }
}
