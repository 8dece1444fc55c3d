/*
 * Asks the system to exempt the app from battery optimization and reports back to the host
 * activity once the request is settled. onCreateView inflates the layout, binds the settings
 * button and takes the API client from the application. A tap on the button starts the request.
 * The result or error callback then calls onRequestDone, which hands control to the activity
 * through the BatteryRequest interface. The subscription is kept so that onDestroyView can dispose
 * of it along with the view bindings.
 */
package com.galranix.cardiac.core.screens.battery.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galranix.cardiac.R;

import androidx.activity.result.ActivityResult;
import unnamed.ApiClient;
import unnamed.AppContainer;
import io.reactivex.disposables.Disposable;

public class BatteryRequestFragment extends Fragment{

    public View rootView;
    public Unbinder unbinder;
    public AppContainer app;
    public ApiClient batteryService;
    public Disposable subscription;

    @BindView(R.id.settingsButton)
    Button mSettingsButton;

    /**
     * Storing the Disposable lets onDestroyView drop a request that is still in flight, so no
     * result is delivered to a fragment whose view is gone.
     */
    private void requestBatteryStatus(View view) {
        subscription = batteryService.requestIgnoreBatteryOptimizations(this.getActivity(), this).subscribe(this::handleBatteryResult, this::handleBatteryError);
    }

    /**
     * Only RESULT_OK completes the flow. Any other result code is logged and the screen stays up,
     * so the user can tap the button again.
     */
    private void handleBatteryResult(ActivityResult batteryStatus) throws Exception {
        if (batteryStatus.getResultCode() == Activity.RESULT_OK) {
            Log.d("BATTERY_TEST", " ->  OK");
            onRequestDone();
        } else {
            Log.d("BATTERY_TEST", " -> NOK ");
        }
    }

    /**
     * An error ends the flow just as success does, while a refused request does not.
     */
    private void handleBatteryError(Throwable throwable) throws Exception {
        Log.d("BATTERY_TEST", "error");
        onRequestDone();
    }

    public static BatteryRequestFragment newInstance() {
        BatteryRequestFragment frag = new BatteryRequestFragment();
        return frag;
    }

    /**
     * The host activity must implement BatteryRequest, or this cast throws ClassCastException.
     */
    public void onRequestDone() {
        BatteryRequest rv = (BatteryRequest) getActivity();
        rv.onBatteryRequestDone();

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_battery_request, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // This assumes the Application subclass is an AppContainer, which is where the battery API
        // client comes from.
        app = (AppContainer) getActivity().getApplication();
        batteryService = app.getApiClient();

        // The listener is attached only after ButterKnife.bind has filled mSettingsButton; before
        // that the field is null.
        mSettingsButton.setOnClickListener(this::requestBatteryStatus);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // subscription stays null until the first tap, so it is checked before disposing.
        if (subscription != null) {
            subscription.dispose();
        }
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
