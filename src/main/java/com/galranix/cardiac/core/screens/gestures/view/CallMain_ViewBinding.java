/*
 * Fills CallMain's card field from the view with id callCard under the given root, failing if it
 * is absent or not a FormCard. unbind nulls the field again and may run only once.
 */
package com.galranix.cardiac.core.screens.gestures.view;

import android.view.View;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;

import butterknife.internal.Utils;

public class CallMain_ViewBinding implements Unbinder {
  public CallMain target;

  public CallMain_ViewBinding(CallMain target, View source) {
    this.target = target;

    target.mCallCard = Utils.findRequiredViewAsType(source, R.id.callCard, "field 'mCallCard'", FormCard.class);
  }

  @Override
  public void unbind() {
    CallMain target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCallCard = null;
  }
}
