/*
 * ButterKnife binder for RouteMap: the constructor looks up the map and the AED sheet by id in the
 * inflated view and stores them in the fragment, and unbind clears those fields and its own
 * target.
 */
package com.galranix.cardiac.core.screens.route.view;

import android.view.View;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_detail_sheet.AedDetailSheet;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;

import butterknife.internal.Utils;

public class RouteMap_ViewBinding implements Unbinder {
    public RouteMap target;

    public RouteMap_ViewBinding(RouteMap target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or the view is not of the
        // given class.
        target.mMapView = Utils.findRequiredViewAsType(source,
                R.id.alertMapView, "field 'mMapView'", CustomMap.class);
        target.mAedDetailSheet = Utils.findRequiredViewAsType(source,
                R.id.aedSheetDetailPinPlacer, "field 'mAedDetailSheet'", AedDetailSheet.class);
    }

    @Override
    public void unbind() {
        RouteMap target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is nulled first, so a second unbind call fails with the exception above.
        this.target = null;

        target.mMapView = null;
        target.mAedDetailSheet = null;
    }
}
