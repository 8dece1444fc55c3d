/*
 * Asks for location access at all times, with wording that depends on the Android version. The
 * settings button opens app settings on Android 11 or higher, and otherwise requests background
 * permission through PermissionUtils. The continue button ends the host with a denied result. Each
 * onResume checks whether background permission is now granted and, if so, ends the host with
 * success; this covers the user returning from settings. The finish helpers cast the host to
 * LocationAlwaysNeeded, so the fragment must be attached to that activity.
 */
package com.galranix.cardiac.core.screens.location.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galranix.cardiac.R;

import unnamed.FragmentUtils;
import unnamed.LocationUtils;
import unnamed.PermissionUtils;

public class LocationAlwaysNeededFragment extends Fragment {
    @BindView(R.id.settingsButton)
    Button mSettingsButton;
    @BindView(R.id.descriptionAction)
    TextView mDescriptionAction;
    @BindView(R.id.continueWithoutGrantingPermissionsButton)
    Button mContinueWithoutGrantingPermissionsButton;

    public Unbinder unbinder;
    public View rootView;

    public static LocationAlwaysNeededFragment newInstance() {
        return new LocationAlwaysNeededFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_location_needed_always, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        mContinueWithoutGrantingPermissionsButton.setOnClickListener(this::onContinueClicked);

        // The button text and the description use the same version check as onSettingsClicked, so
        // the label matches what the button does.
        String sBtText = (FragmentUtils.isAndroid11OrHigher()) ?
                getResources().getString(R.string.location_bt_allow_seetings) :
                getResources().getString(R.string.location_bt_allow);

        String sDescText = (FragmentUtils.isAndroid11OrHigher()) ?
                getResources().getString(R.string.location_always_desc_11) :
                getResources().getString(R.string.location_always_desc);
        mSettingsButton.setText(sBtText);
        mDescriptionAction.setText(sDescText);

        mSettingsButton.setOnClickListener(this::onSettingsClicked);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first, so a permission that is already granted
        // closes the screen at once.
        if (PermissionUtils.isBackgroundLocationPermissionGranted(getActivity())) {
            finishActivityWithSuccess();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView; calling unbind twice on the same unbinder
        // throws.
        unbinder.unbind();
    }

    /**
     * Throws ClassCastException if the fragment is hosted by any other activity.
     */
    public void finishActivityWithSuccess() {
        ((LocationAlwaysNeeded) getActivity()).finishWithSuccess();
    }

    public void finishActivityWithDenied() {
        ((LocationAlwaysNeeded) getActivity()).finishWithDenied();
    }

    private void onContinueClicked(View view) {
        finishActivityWithDenied();
    }

    private void onSettingsClicked(View view) {
        if (FragmentUtils.isAndroid11OrHigher())
            LocationUtils.openAppSettings(getActivity());
        else
            PermissionUtils.requestBackgroundLocationPermission(getActivity());
    }

}
