/*
 * Looks up the view with id defibrillateCard under the given root and stores it in Defibrillate's
 * card field, throwing when it is missing or not a FormCard; unbind clears it.
 */
package com.galranix.cardiac.core.screens.gestures.view;

import android.view.View;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;

import butterknife.internal.Utils;

public class Defibrillate_ViewBinding implements Unbinder {
  public Defibrillate target;

  public Defibrillate_ViewBinding(Defibrillate target, View source) {
    this.target = target;

    target.mDefibrillateCard = Utils.findRequiredViewAsType(source, R.id.defibrillateCard, "field 'mDefibrillateCard'", FormCard.class);
  }

  @Override
  public void unbind() {
    Defibrillate target = this.target;
    // Calling unbind twice throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDefibrillateCard = null;
  }
}
