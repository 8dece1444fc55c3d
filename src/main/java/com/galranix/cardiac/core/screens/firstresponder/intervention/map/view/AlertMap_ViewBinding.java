/*
 * Looks up six required views in the source layout and assigns them to AlertMap's package-private
 * fields. findRequiredViewAsType throws if a view is missing or has the wrong type, and the error
 * names the field. unbind nulls the same six fields and clears its own reference to the fragment.
 * A second call to unbind throws.
 */
package com.galranix.cardiac.core.screens.firstresponder.intervention.map.view;

import android.view.View;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;

import butterknife.internal.Utils;

public class AlertMap_ViewBinding implements Unbinder {
  public AlertMap target;

  public AlertMap_ViewBinding(AlertMap target, View source) {
    this.target = target;

    target.mMapView = Utils.findRequiredViewAsType(source, R.id.alertMapView, "field 'mMapView'", CustomMap.class);
    target.mAddressCard = Utils.findRequiredViewAsType(source, R.id.addressCard, "field 'mAddressCard'", FormCard.class);
    target.mDirectionsCard = Utils.findRequiredViewAsType(source, R.id.directionsCard, "field 'mDirectionsCard'", FormCard.class);
    target.mZoomOut = Utils.findRequiredViewAsType(source, R.id.zoomOut, "field 'mZoomOut'", FloatingActionButton.class);
    target.mZoomIn = Utils.findRequiredViewAsType(source, R.id.zoomIn, "field 'mZoomIn'", FloatingActionButton.class);
    target.mHelpBtn = Utils.findRequiredViewAsType(source, R.id.helpBtn, "field 'mHelpBtn'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local before clearing the field. The fragment's views can still be nulled
    // while the binding already counts as cleared.
    AlertMap target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
    target.mAddressCard = null;
    target.mDirectionsCard = null;
    target.mZoomOut = null;
    target.mZoomIn = null;
    target.mHelpBtn = null;
  }
}
