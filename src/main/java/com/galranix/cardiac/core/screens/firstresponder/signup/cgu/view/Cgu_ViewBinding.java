/*
 * Assigns Cgu's layout and card fields from required views in the source layout, which throws if
 * either is missing or has the wrong type. unbind nulls both fields and its own reference to the
 * fragment, and a second call throws.
 */
package com.galranix.cardiac.core.screens.firstresponder.signup.cgu.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;

import butterknife.internal.Utils;

public class Cgu_ViewBinding implements Unbinder {
  public Cgu target;

  public Cgu_ViewBinding(Cgu target, View source) {
    this.target = target;

    target.mLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mLayout'", LinearLayout.class);
    target.mCguCard = Utils.findRequiredViewAsType(source, R.id.cguCard, "field 'mCguCard'", FormCard.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled.
    Cgu target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mCguCard = null;
  }
}
