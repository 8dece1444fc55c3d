/*
 * Connects HandsPosition's card field to its view in the inflated layout, and clears the field
 * again when unbind is called.
 */
package com.galranix.cardiac.core.screens.gestures.view.hands_position.view;

import android.view.View;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;

import butterknife.internal.Utils;

public class HandsPosition_ViewBinding implements Unbinder {
  public HandsPosition target;

  public HandsPosition_ViewBinding(HandsPosition target, View source) {
    this.target = target;

    target.mHandsPositionCard = Utils.findRequiredViewAsType(source, R.id.handsPositionCard, "field 'mHandsPositionCard'", FormCard.class);
  }

  @Override
  public void unbind() {
    HandsPosition target = this.target;
    // Unbinding works once: the first call nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHandsPositionCard = null;
  }
}
