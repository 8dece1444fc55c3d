/*
 * Looks up the turn-on and later buttons in LocationRequestFragment's root view and stores them in
 * its fields; unbind clears both fields and may be called only once.
 */
package com.galranix.cardiac.core.screens.location.view;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.galranix.cardiac.R;

import butterknife.internal.Utils;

public class LocationRequestFragment_ViewBinding implements Unbinder {
  public LocationRequestFragment target;

  public LocationRequestFragment_ViewBinding(LocationRequestFragment target, View source) {
    this.target = target;

    target.mTurnOnButton = Utils.findRequiredViewAsType(source, R.id.turnOnButton, "field 'mTurnOnButton'", Button.class);
    target.mLaterButton = Utils.findRequiredViewAsType(source, R.id.laterButton, "field 'mLaterButton'", Button.class);
  }

  @Override
  public void unbind() {
    LocationRequestFragment target = this.target;
    // target was nulled by the first call, so a later unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTurnOnButton = null;
    target.mLaterButton = null;
  }
}
