/*
 * Full-screen alert in which a first responder accepts or declines an intervention. onCreate reads
 * the alert's coordinates, time, type and test flag from the intent extras and picks the alert
 * message. It then starts a ten-minute TimeSinceTimer that shows the time since the alert and
 * passes the extras to the presenter. Finally it requests a walking route, whose result can
 * trigger a second, driving route. Accept, decline and timer expiry each end in an
 * InterventionPresenter call. The auto-accept handler and the timer are shared state that decline
 * and onDestroy cancel.
 */
package com.galranix.cardiac.core.screens.firstresponder.intervention.engagement_dialog.view;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.maps.model.LatLng;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.google.model.RouteResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.AppContainer;
import unnamed.AppLogger;
import unnamed.DirectionsManager;
import unnamed.FragmentUtils;
import unnamed.InterventionDialogView;
import unnamed.InterventionPresenter;
import unnamed.RxTools;

public class InterventionDialog extends AppCompatActivity implements InterventionDialogView {

    public Context context;

    /**
     * These are the route destination; the samaritan coordinates below are the route origin.
     */
    public double longitude,latitude;
    public double samaritanLongitude,samaritanLatitude;

    public String alertTime, alertDate;
    public int testMode;

    public Unbinder unbinder;
    public Bundle extras;
    public AppContainer app;

    public final int timeoutSeconds = 10;

    @BindView(R.id.time_since)
    TextView mTimeSince;

    @BindView(R.id.test_mode)
    TextView mTestMode;

    @BindView(R.id.alert_type_text)
    TextView mAlertTypeText;

    @BindView(R.id.infoLayoutRoute)
    LinearLayout mInfoLayoutRoute;

    @BindView(R.id.durationWalk)
    TextView mDurationWalk;

    @BindView(R.id.distance)
    TextView mDistance;

    @BindView(R.id.durationCar)
    TextView mDurationCar;

    @BindView(R.id.durationCarLayout)
    LinearLayout mDurationCarLayout;

    public InterventionPresenter presenter;

    /**
     * Kept so that onDestroy can cancel it; otherwise it would go on ticking and writing to the
     * views after the activity is gone.
     */
    private CountDownTimer timeSinceTimer;

    /**
     * Created on the thread that builds the activity, so posted callbacks run on that thread's
     * looper, the main one.
     */
    private final Handler autoAcceptHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intervention_dialog);

        // Fills the @BindView fields and hooks up the accept and decline clicks; every view access
        // below depends on it.
        unbinder = ButterKnife.bind(this);

        context =this;

        app = (AppContainer) getApplication();

        presenter = new InterventionPresenter(app, context, this);

        setTitle(R.string.emergency);

        extras = getIntent().getExtras();

        app.getAppState().alert.onAlertDisplayed();


        // Without extras, every coordinate stays 0.0, both time strings stay null and testMode
        // stays 0, so the rest of onCreate still runs on defaults.
        if(extras != null) {

            FragmentUtils.logBundle(extras,"TEST_NOTIF_DIALOG");

            longitude = extras.getDouble("lon");
            latitude = extras.getDouble("lat");

            samaritanLongitude = extras.getDouble("lonSamaritain");
            samaritanLatitude = extras.getDouble("latSamaritain");

            latitude = extras.getDouble("lat");

            alertTime = extras.getString("alertTime");
            alertDate = extras.getString("alertDate");
            testMode = extras.getInt("testMode");
        }else{
            AppLogger.logEvent("TEST_NOTIF", "bundle Samaritain activity null");
        }

        // Only the value 1 shows the test-mode label; any other value, including the default 0,
        // hides it.
        if(testMode == 1){
            mTestMode.setVisibility(View.VISIBLE);
        }else {
            mTestMode.setVisibility(View.GONE);
        }


        String alertMessage;
        // Types 1 to 7 each map to their own message. Any other value, or missing extras, falls
        // back to the generic message.
        switch (extras != null ? extras.getInt("alertType") : 0){
            case 1: alertMessage = context.getString(R.string.message_samaritain_1);
                break;

            case 2: alertMessage = context.getString(R.string.message_samaritain_2);
                break;

            case 3: alertMessage = context.getString(R.string.message_samaritain_3);
                break;

            case 4: alertMessage = context.getString(R.string.message_samaritain_4);
                break;

            case 5: alertMessage = context.getString(R.string.message_samaritain_5);
                break;

            case 6: alertMessage = context.getString(R.string.message_samaritain_6);
                break;

            case 7: alertMessage = context.getString(R.string.message_samaritain_7);
                break;

            default: alertMessage = context.getString(R.string.message_samaritain);
        }

        mAlertTypeText.setText(alertMessage);

        // The id is added before setAlertData below, so the presenter receives the account's id
        // along with the alert data.
        String udid = app.getAppState().account.getUdid();
        if (udid != null && extras != null) {
            extras.putString("udid", udid);
        }

        // This stays 0 when alertTime is missing or cannot be parsed, and the timer then counts
        // from zero.
        long numberOfSecondsSinceAlert = 0;
        if(alertTime != null) {

            try {
                // Formatting the current time with this UTC formatter and parsing it back gives
                // the current epoch time cut to whole seconds.
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                String currentTimeString = formatter.format(new Date());

                Long currentTimeStamp = formatter.parse(currentTimeString).getTime() / 1000;

                // alertTime is read as epoch seconds, possibly with a fraction: "1000.7" becomes
                // 1000. With a current time of 1030, the difference is 30 s.
                Long alertTimestamp = (long) Double.parseDouble(alertTime);

                AppLogger.logEvent("TEST_TIME", "Alert TimeStamp: " + alertTimestamp);
                AppLogger.logEvent("TEST_TIME", "Current TimeStamp: " + currentTimeStamp);
                numberOfSecondsSinceAlert = (currentTimeStamp - alertTimestamp);
            } catch (Exception e) {
                AppLogger.logEvent("TEST_TIME", "error : " + e.toString());
                e.printStackTrace();
            }
        }

        AppLogger.logEvent("TEST_TIME", "timediff: " + numberOfSecondsSinceAlert);
        int timerDurationInMinute = 10;

        // The timer runs for 10 minutes (600000 ms), and its display starts at the seconds already
        // elapsed, not at zero.
        timeSinceTimer = new TimeSinceTimer(this,timerDurationInMinute * 60000L, numberOfSecondsSinceAlert).start();

        presenter.setAlertData(extras);

        // With auto-accept on, the accept button is clicked for the user after 3000 ms, unless
        // decline or onDestroy removes the pending callback first.
        if(app.getAppState().account.isAutoAcceptEnabled()){
            final Button button = (Button) findViewById(R.id.accept);
            autoAcceptHandler.postDelayed(() -> clickButton(button), 3000);
        }

        // Walking route from the samaritan coordinates to the alert location. Success fills the
        // route panel; failure is only logged.
        new DirectionsManager()
                .getRoute(app, new LatLng(samaritanLatitude, samaritanLongitude), new LatLng(latitude, longitude), "walking")
                .compose(RxTools.ioMainSchedulers())
                .subscribe(this::showRouteInfo, InterventionDialog::logRouteLoadError);
    }

    @OnClick(R.id.accept)
    public void onAcceptClicked(View view) {
        presenter.onAccept(view);
    }

    @OnClick(R.id.decline)
    public void onDeclineClicked(View view) {
        // Removing the pending auto-accept means it cannot accept after the user has declined.
        autoAcceptHandler.removeCallbacksAndMessages(null);
        presenter.onDecline(view);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Both are cleared so that no delayed click or timer tick reaches the destroyed activity.
        autoAcceptHandler.removeCallbacksAndMessages(null);
        if (timeSinceTimer != null) {
            timeSinceTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * The method is empty and does not call super, so pressing back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Inner (non-static) countdown that ticks once a second. It reports elapsed time including the
     * seconds that had already passed before it started. Subclasses supply the expiry action and
     * the per-second action.
     */
    public abstract class AlertCountdown extends CountDownTimer {
        public final long totalMillis;
        public long elapsedOffsetMillis;

        public AlertCountdown(long millis, long elapsedEpochSeconds) {
            super(millis, 1000);
            totalMillis = millis;
            // The starting offset is converted from seconds to milliseconds to match the tick
            // values.
            elapsedOffsetMillis = 1000 * elapsedEpochSeconds;
        }

        public abstract void onExpired();

        public abstract void onElapsedSeconds(int seconds);

        @Override
        public void onFinish() {
            onExpired();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed time is the time this timer has run plus the offset. With 600000 total,
            // 595000 left and a 30 s offset: (600000 - 595000 + 30000) / 1000 = 35.
            onElapsedSeconds((int) ((totalMillis - millisUntilFinished + elapsedOffsetMillis) / 1000));
        }
    }

    /**
     * performClick runs the button's click listener as a real tap would, so auto-accept follows
     * the same accept path.
     */
    public static void clickButton(Button button) {
        button.performClick();
    }

    private void showRouteInfo(RouteResponse routeResponse) throws Exception {

        if (routeResponse != null) {
            String distanceAndUnit;
            String durationAndUnit;

            Log.d("INTERVENTION_DIALOG", "integerDistance: " + routeResponse.getDistance());
            Log.d("INTERVENTION_DIALOG", "integerDuration: " + routeResponse.getDuration());

            int formatedDistance = routeResponse.getDistance();
            // The distance is shown in metres after FragmentUtils formatting.
            distanceAndUnit = FragmentUtils.formatNumber(String.valueOf(formatedDistance)) + " m.";
            mDistance.setText(distanceAndUnit);

            int barePaceDuration = routeResponse.getDuration();
            // The walking estimate is half the returned duration, and integer division truncates
            // at each step. For example, 900 s gives 900 / 2 = 450, then 450 / 60 = 7 min.
            int estimatedWalkingDuration = Math.round(barePaceDuration / 2 / 60);

            durationAndUnit = estimatedWalkingDuration + " min.";
            mDurationWalk.setText(durationAndUnit);

            // Only walks over 4 minutes reveal the car row and request a driving route: 7 min
            // does, 4 min does not.
            if (estimatedWalkingDuration > 4) {
                mDurationCarLayout.setVisibility(View.VISIBLE);

                new DirectionsManager()
                        .getRoute(app, new LatLng(samaritanLatitude, samaritanLongitude), new LatLng(latitude, longitude), "driving")
                        .compose(RxTools.ioMainSchedulers())
                        .subscribe(this::showCarDuration, InterventionDialog::logDirectionsError);

            }
            // The route panel is shown only after a non-null response has filled it.
            mInfoLayoutRoute.setVisibility(View.VISIBLE);

        }
    }

    private void showCarDuration(RouteResponse routeResponse) throws Exception {
        if (routeResponse != null) {
            String durationAndUnit;

            Log.d("INTERVENTION_DIALOG", "integerDistance: " + routeResponse.getDistance());
            Log.d("INTERVENTION_DIALOG", "integerDuration: " + routeResponse.getDuration());

            // Whole minutes, truncated: 659 s gives 10 min.
            int estimatedCarDuration = routeResponse.getDuration() / 60;

            durationAndUnit = Math.round(estimatedCarDuration) + " min.";
            mDurationCar.setText(durationAndUnit);
        }
    }

    /**
     * Both error handlers only log, leaving the route views as they were.
     */
    public static void logRouteLoadError(Throwable throwable) throws Exception {
        Log.d("TEST-LOAD","DirectionsManager error occurred: " + throwable.toString());
    }

    public static void logDirectionsError(Throwable throwable) throws Exception {
        Log.d("TEST-LOAD","DirectionsManager error occurred: " + throwable.toString());
    }

}
