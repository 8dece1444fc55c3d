/*
 * Fills and clears ModeRoute's five annotated view fields: the constructor looks up each id under
 * the source view and casts it to the field's type, and unbind sets every field back to null.
 */
package com.galranix.cardiac.core.tools.view.map.custom_map.view.mode.modes.route;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;

import butterknife.internal.Utils;

public class ModeRoute_ViewBinding implements Unbinder {
  public ModeRoute target;

  public ModeRoute_ViewBinding(ModeRoute target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // appears in that error.
    target.mAddressCard = Utils.findRequiredViewAsType(source, R.id.addressCard, "field 'mAddressCard'", FormCard.class);
    target.mDirectionsCard = Utils.findRequiredViewAsType(source, R.id.directionsCard, "field 'mDirectionsCard'", FormCard.class);
    target.mZoomOut = Utils.findRequiredViewAsType(source, R.id.zoomOut, "field 'mZoomOut'", FloatingActionButton.class);
    target.mZoomIn = Utils.findRequiredViewAsType(source, R.id.zoomIn, "field 'mZoomIn'", FloatingActionButton.class);
    target.mFabsLayout = Utils.findRequiredViewAsType(source, R.id.fabsLayout, "field 'mFabsLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    ModeRoute target = this.target;
    // target is cleared below, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddressCard = null;
    target.mDirectionsCard = null;
    target.mZoomOut = null;
    target.mZoomIn = null;
    target.mFabsLayout = null;
  }
}
