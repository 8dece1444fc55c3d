/*
 * Offers two choices. Turning location on requests the location permission through PermissionUtils
 * with the host activity. "Later" opens the LocationNeeded activity through LocationUtils instead.
 * Views are bound in onCreateView and released in onDestroyView.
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

public class LocationRequestFragment extends Fragment {
    @BindView(R.id.turnOnButton)
    Button mTurnOnButton;
    @BindView(R.id.laterButton)
    Button mLaterButton;

    public Unbinder unbinder;
    public View rootView;

    public static LocationRequestFragment newInstance() {
        return new LocationRequestFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_location, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        mTurnOnButton.setOnClickListener(this::onTurnOnClicked);
        mLaterButton.setOnClickListener(this::onLaterClicked);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new unbinder is stored each time onCreateView runs, so each one is used for a single
        // unbind.
        unbinder.unbind();
    }

    private void onTurnOnClicked(View view) {
        PermissionUtils.requestLocationPermission(getActivity());
    }

    private void onLaterClicked(View view) {
        LocationUtils.startActivity(getActivity(),
                LocationNeeded.class, false);
    }

}
