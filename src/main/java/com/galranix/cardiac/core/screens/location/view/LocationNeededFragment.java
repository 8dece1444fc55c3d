/*
 * Shows a prompt to enable location, with a button that opens the app's settings. Each time the
 * fragment resumes, for example after returning from settings, it checks the location permission.
 * If the permission is held, it starts location through LocationUtils.
 */
package com.galranix.cardiac.core.screens.location.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galranix.cardiac.R;

import unnamed.LocationUtils;
import unnamed.PermissionUtils;

public class LocationNeededFragment extends Fragment {
    @BindView(R.id.settingsButton)
    Button mSettingsButton;

    public Unbinder unbinder;
    public View rootView;

    public static LocationNeededFragment newInstance() {
        return new LocationNeededFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_location_needed, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        mSettingsButton.setOnClickListener(this::onSettingsClicked);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This check runs on every resume, so startLocation can be called several times during the
        // fragment's life.
        if (PermissionUtils.hasLocationPermission(getActivity())) {
            // The last argument is true here, while LocationRequest passes false with the same
            // other arguments.
            LocationUtils.startLocation(getActivity(), 1500, 1200, true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void onSettingsClicked(View view) {
        LocationUtils.openAppSettings(getActivity());
    }

}
