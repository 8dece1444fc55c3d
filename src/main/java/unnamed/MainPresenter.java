package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.firstresponder.signup.model.code.Data;

import io.reactivex.Observable;

/**
 * Presenter of MainActivity: keeps the extras it was launched with, follows the activity's
 * foreground state and talks to the server for the migrated account.
 */
public class MainPresenter extends BasePresenter {
    public MainView view;

    public MainPresenter(AppContainer app, Context context, MainView view) {
        super(app, context);
        this.view = view;
    }

    /**
     * The extras of a launch or of a notification; null when the intent had none.
     */
    public void handleExtras(Bundle extras) {
        this.arguments = extras;
        FragmentUtils.logBundle(extras, "MainPresenter");
    }

    /**
     * The screen the stored extras name (EXTRA_START_SCREEN) to show over the root screen; null
     * when they name none, or Search, the root itself (its alert actions are routed on their own).
     */
    public String getStartScreen() {
        String startScreen = arguments == null ? null : arguments.getString("EXTRA_START_SCREEN");
        return "FRAGMENT_SEARCH".equals(startScreen) ? null : startScreen;
    }

    /**
     * Location updates paused when the activity went to the background start again.
     */
    public void onResume() {
        app.getLocatorProvider().resumeLocationUpdates();
    }

    /**
     * Drawer items lead to the same screens as the bottom navigation buttons of the same id.
     */
    public void onMenuItemSelected(int itemId) {
        if (itemId == R.id.home) {
            app.getNavigator().returnToSearch();
        } else if (itemId == R.id.search) {
            app.getNavigator().showScreen("FRAGMENT_GESTURES");
        } else if (itemId == R.id.responder) {
            app.getNavigator().showScreen("FRAGMENT_FIRST_RESPONDER_INFO");
        } else if (itemId == R.id.help) {
            app.getNavigator().showScreen("FRAGMENT_CALL_URGENCE");
        }
    }

    /**
     * Reads the server's account for the identifier the earlier version of the app saved.
     */
    public Observable<Data> syncAccount(String imei, String lang) {
        return app.getNetworkManager().getFirstResponderApi().getFirstResponderInfo(imei, lang);
    }
}
