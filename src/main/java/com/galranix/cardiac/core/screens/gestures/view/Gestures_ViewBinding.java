/*
 * Binds Gestures' line container to the LinearLayout with id mainLayout under the given root,
 * throwing if it is absent or of another type. unbind clears it, and a second unbind throws.
 */
package com.galranix.cardiac.core.screens.gestures.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.galranix.cardiac.R;

import butterknife.internal.Utils;

public class Gestures_ViewBinding implements Unbinder {
  public Gestures target;

  public Gestures_ViewBinding(Gestures target, View source) {
    this.target = target;

    target.mBtnLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mBtnLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Gestures target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnLayout = null;
  }
}
