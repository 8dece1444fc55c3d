/*
 * Binds the views of a ModeAlertAed's layout to its fields, and releases them again. The
 * constructor looks up each field by resource id in the source view, checking that the view exists
 * and has the right class. unbind nulls the same seventeen fields so the target no longer holds
 * those views. The constructor must run before the target reads any of these fields, and unbind
 * may run only once per binding; after it, every field reads null.
 */
package com.galranix.cardiac.core.tools.view.map.custom_map.view.mode.modes.alert;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionLayout;

import butterknife.internal.Utils;

public class ModeAlertAed_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind, which reads it to reach the fields and then drops it.
   */
  public ModeAlertAed target;

  /**
   * The views are looked up as required in the source view, the mode's own container
   * (mapModeAlertAed), when the binding is created.
   */
  public ModeAlertAed_ViewBinding(ModeAlertAed target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws an IllegalStateException carrying the quoted field text
    // when the id is absent from source or the view is of another class. A layout change that
    // drops or retypes one of these views therefore fails here, at bind time, rather than at first
    // use.
    target.mRequestEmergencyContact = Utils.findRequiredViewAsType(source, R.id.requestEmergencyContact, "field 'mRequestEmergencyContact'", FloatingActionButton.class);
    // The zoom buttons are the Material FloatingActionButton, written out in full because the
    // imported simple name FloatingActionButton is the getbase class used for
    // mRequestEmergencyContact.
    target.mZoomIn = Utils.findRequiredViewAsType(source, R.id.zoomIn, "field 'mZoomIn'", com.google.android.material.floatingactionbutton.FloatingActionButton.class);
    target.mZoomOut = Utils.findRequiredViewAsType(source, R.id.zoomOut, "field 'mZoomOut'", com.google.android.material.floatingactionbutton.FloatingActionButton.class);
    target.mGrayBackgroundMenu = Utils.findRequiredViewAsType(source, R.id.grayBackgroundMenu, "field 'mGrayBackgroundMenu'", LinearLayout.class);
    target.mDirectionsCard = Utils.findRequiredViewAsType(source, R.id.directionsCard, "field 'mDirectionsCard'", FormCard.class);
    target.mAlertMenuButton = Utils.findRequiredViewAsType(source, R.id.alertMenuButton, "field 'mAlertMenuButton'", FloatingActionsMenu.class);
    target.mAddressCard = Utils.findRequiredViewAsType(source, R.id.addressCard, "field 'mAddressCard'", FormCard.class);
    target.mFabsLayout = Utils.findRequiredViewAsType(source, R.id.fabsLayout, "field 'mFabsLayout'", CoordinatorLayout.class);
    // The two FloatingActionLayouts here and mAedButton are bound only in this class; ModeAlert's
    // binding has the other fourteen fields alone.
    target.mFloatingActionLayoutNoAed = Utils.findRequiredViewAsType(source, R.id.floatingActionLayoutNoAed, "field 'mFloatingActionLayoutNoAed'", FloatingActionLayout.class);
    target.mFloatingActionLayoutYesAed = Utils.findRequiredViewAsType(source, R.id.floatingActionLayoutYesAed, "field 'mFloatingActionLayoutYesAed'", FloatingActionLayout.class);
    target.mAedButton = Utils.findRequiredViewAsType(source, R.id.aedButton, "field 'mAedButton'", LinearLayout.class);
    target.mFloatingActionLayout = Utils.findRequiredViewAsType(source, R.id.floatingActionLayout, "field 'mFloatingActionLayout'", FloatingActionLayout.class);
    target.mFloatingActionText = Utils.findRequiredViewAsType(source, R.id.floatingActionText, "field 'mFloatingActionText'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mLocalVideo = Utils.findRequiredViewAsType(source, R.id.localVideo, "field 'mLocalVideo'", RelativeLayout.class);
    target.mLocalVideoCard = Utils.findRequiredViewAsType(source, R.id.localVideoCard, "field 'mLocalVideoCard'", CardView.class);
    target.mHangouthBtn = Utils.findRequiredViewAsType(source, R.id.hangouthBtn, "field 'mHangouthBtn'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ModeAlertAed target = this.target;
    // A second unbind throws, because the target reference was already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The nulled fields match the constructor's lookups one for one, so a field added to one list
    // must be added to the other or its view stays referenced after unbind.
    target.mRequestEmergencyContact = null;
    target.mZoomIn = null;
    target.mZoomOut = null;
    target.mGrayBackgroundMenu = null;
    target.mDirectionsCard = null;
    target.mAlertMenuButton = null;
    target.mAddressCard = null;
    target.mFabsLayout = null;
    target.mFloatingActionLayoutNoAed = null;
    target.mFloatingActionLayoutYesAed = null;
    target.mAedButton = null;
    target.mFloatingActionLayout = null;
    target.mFloatingActionText = null;
    target.mProgressBar = null;
    target.mLocalVideo = null;
    target.mLocalVideoCard = null;
    target.mHangouthBtn = null;
  }
}
