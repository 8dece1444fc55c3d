/*
 * Ties Massage's card field to the FormCard with id massageCard under the given root, failing at
 * once if it is missing or of another type. unbind clears the field.
 */
package com.galranix.cardiac.core.screens.gestures.view;

import android.view.View;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;

import butterknife.internal.Utils;

public class Massage_ViewBinding implements Unbinder {
  public Massage target;

  public Massage_ViewBinding(Massage target, View source) {
    this.target = target;

    target.mMassageCard = Utils.findRequiredViewAsType(source, R.id.massageCard, "field 'mMassageCard'", FormCard.class);
  }

  @Override
  public void unbind() {
    Massage target = this.target;
    // target is nulled on the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMassageCard = null;
  }
}
