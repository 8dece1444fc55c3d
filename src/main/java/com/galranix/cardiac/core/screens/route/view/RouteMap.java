/*
 * Fragment for the route-to-AED screen: onCreate sets its title, layout and navigation entry, and
 * onCreateView inflates through BaseFragment and then binds the map view and the AED detail sheet.
 */
package com.galranix.cardiac.core.screens.route.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_detail_sheet.AedDetailSheet;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;

import unnamed.BaseFragment;
import unnamed.NavigationListener;

public class RouteMap extends BaseFragment {
    @BindView(R.id.alertMapView)
    CustomMap mMapView;
    @BindView(R.id.aedSheetDetailPinPlacer)
    AedDetailSheet mAedDetailSheet;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // These three fields are assigned before super.onCreate, so they are already set when
        // BaseFragment.onCreate runs.
        title = "Route to AED";
        layoutId = R.layout.frag_route_map;
        screen = new NavigationListener(1, "Route to AED");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must follow inflation, since it fills mMapView and mAedDetailSheet from
        // rootView, as RouteMap_ViewBinding shows.
        ButterKnife.bind(this, rootView);
        return rootView;
    }
}
