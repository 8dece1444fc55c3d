package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galranix.cardiac.core.screens.search.view.Search;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.mode.modes.alert.ModeAlert;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.mode.modes.alert.ModeAlertAed;

public class SearchExitHandler extends BasePresenter {
    public ActivityContract activityContext;

    public SearchExitHandler(AppContainer context, Context mainCtx, ActivityContract activityContext) {
        super(context, mainCtx);
        this.activityContext = activityContext;
        this.appState = context.getAppState();
    }

    /**
     * Keeps the extras the activity was started with.
     */
    public void handleExtras(Bundle extras) {
        this.arguments = extras;
    }

    /**
     * Alert countdowns are stopped only when a current screen exists, but the task is finished in
     * every case. The screens over Search are popped first; the root must be a Search.
     */
    public void onExitClick(View view) {
        if (screenTracker.getCurrentScreen() != null) {
            screenTracker.popToRoot();
            Search search = (Search) screenTracker.getSearchFragment();
            if (search.getModeManager() != null) {
                ModeAlert modeAlert = search.getModeManager().getAlertMode();
                if (modeAlert != null) {
                    modeAlert.stopCountdown();
                    modeAlert.cancelAlert();
                }
                ModeAlertAed modeAlertAed = search.getModeManager().getAlertAedMode();
                if (modeAlertAed != null) {
                    modeAlertAed.stopCountdown();
                    modeAlertAed.hideAlert();
                }
            }
        }

        ((Activity)activityContext).finishAndRemoveTask();
    }
}
