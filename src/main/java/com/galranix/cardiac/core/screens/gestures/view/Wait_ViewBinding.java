/*
 * Connects Wait's card field to the FormCard with id waitCard under the given root, throwing when
 * it is absent or of another type. unbind nulls the field and throws if called again.
 */
package com.galranix.cardiac.core.screens.gestures.view;

import android.view.View;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;

import butterknife.internal.Utils;

public class Wait_ViewBinding implements Unbinder {
  public Wait target;

  public Wait_ViewBinding(Wait target, View source) {
    this.target = target;

    target.mWaitCard = Utils.findRequiredViewAsType(source, R.id.waitCard, "field 'mWaitCard'", FormCard.class);
  }

  @Override
  public void unbind() {
    Wait target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWaitCard = null;
  }
}
