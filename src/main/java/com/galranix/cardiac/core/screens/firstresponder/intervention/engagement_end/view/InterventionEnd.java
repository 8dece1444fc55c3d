/*
 * Shows the screen that closes an intervention, built from the launching intent's extras. The
 * extras supply a display text, coordinates and an alert time, and the whole bundle, even when
 * null, is handed to a SearchExitHandler presenter. A tap on OK, wired by the ButterKnife binding,
 * goes to the presenter's exit handling. When a setting enables it, a Handler clicks OK by itself
 * after 3 seconds. A manual tap or onDestroy cancels that pending click, so the timer cannot fire
 * after the user has already exited or the activity is gone.
 */
package com.galranix.cardiac.core.screens.firstresponder.intervention.engagement_end.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galranix.cardiac.R;

import unnamed.AfprLogger;
import unnamed.AppContainer;
import unnamed.FragmentUtils;
import unnamed.ActivityContract;
import unnamed.SearchExitHandler;

public class InterventionEnd extends AppCompatActivity implements ActivityContract {

    public AppContainer app;
    public SearchExitHandler presenter;
    public Unbinder unbinder;

    public Bundle intentExtras;

    public TextView extraText;
    public double lon;
    public double lat;
    public String alertTime;

    public Context context;

    /**
     * Created during field initialisation, so it posts to the thread that builds the activity. It
     * is kept as a field so pending auto-clicks can be cancelled later.
     */
    private final Handler autoClickHandler = new Handler();

    @OnClick(R.id.ok)
    public void onOkClicked(View view) {
        // Drops any pending auto-click, so a manual tap is not followed by a second exit 3 seconds
        // later. The auto-click itself also passes through here, and then there is nothing left to
        // remove.
        autoClickHandler.removeCallbacksAndMessages(null);
        presenter.onExitClick(view);
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intervention_end);
        // Must follow setContentView, because the binding looks up the OK view in the inflated
        // layout.
        unbinder = ButterKnife.bind(this);


        extraText = findViewById(R.id.extra_text);
        context = this;
        app = (AppContainer) getApplication();
        // The presenter is built only after app and context are set, since it receives both.
        presenter = new SearchExitHandler(app, context, this);

        setTitle(R.string.emergency);

        intentExtras = getIntent().getExtras();

        // With no extras, the text view keeps whatever the layout gives it.
        if (intentExtras != null) {
            extraText.setText(intentExtras.getString("EXTRA_TEXT"));
        }


        if (intentExtras != null) {
            FragmentUtils.logBundle(intentExtras, "TEST_TIME");
            // Bundle.getDouble returns 0.0 when the key is absent, so missing coordinates read as
            // 0.0 and not as an error.
            lon = intentExtras.getDouble("lon");
            lat = intentExtras.getDouble("lat");
            alertTime = intentExtras.getString("alertTime");
        } else {
            AfprLogger.logEvent("TEST-NOTIF", "bundle Samaritain activity null");
        }

        // Runs whether or not extras exist, so the presenter can receive null.
        presenter.handleExtras(intentExtras);

        FragmentUtils.initContext(context);

        // Auto fire exit events if enabled in settings
        if(app.getAppState().settings.shouldAutoClickOk()) {
            Button okButton = findViewById(R.id.ok);
            Handler handler = autoClickHandler;
            // The runnable captures okButton and fires after 3000 ms on the handler's thread
            // unless removeCallbacksAndMessages cancels it first.
            handler.postDelayed(() -> {
                clickButton(okButton);
            }, 3000);
        }
    }

    /**
     * performClick runs the listener installed by the binding, so an automatic click takes the
     * same path as a tap through onOkClicked.
     */
    public static void clickButton(Button button) {
        button.performClick();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending auto-click, so it cannot run against a destroyed activity.
        autoClickHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
