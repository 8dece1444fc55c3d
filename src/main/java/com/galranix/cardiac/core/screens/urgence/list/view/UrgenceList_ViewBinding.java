/*
 * Binds UrgenceList's map and bipper fields to their required views, checked as CustomMap and
 * FloatingActionButton. unbind may run once and nulls both fields, and UrgenceList's delayed map
 * callback checks mMapView for that null.
 */
package com.galranix.cardiac.core.screens.urgence.list.view;

import android.view.View;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;

import butterknife.internal.Utils;

public class UrgenceList_ViewBinding implements Unbinder {
    public UrgenceList target;

    public UrgenceList_ViewBinding(UrgenceList target, View source) {
        this.target = target;

        // If either view is missing or of another type, binding throws before the fragment uses
        // it.
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapViewUrgence, "field 'mMapView'", CustomMap.class);
        target.mFloatingBipper = Utils.findRequiredViewAsType(source, R.id.heart_bipper, "field 'mFloatingBipper'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        UrgenceList target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMapView = null;
        target.mFloatingBipper = null;
    }
}
