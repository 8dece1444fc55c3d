/*
 * Generated ButterKnife binding for PhoneNumber that looks up the phone form card in the source
 * view and clears it again on unbind.
 */
package com.galranix.cardiac.core.screens.firstresponder.signup.phone.view;

import android.view.View;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;

import butterknife.internal.Utils;

public class PhoneNumber_ViewBinding implements Unbinder {
  public PhoneNumber target;

  public PhoneNumber_ViewBinding(PhoneNumber target, View source) {
    this.target = target;

    // The lookup is required, so a layout without phoneFormCard fails at bind time.
    target.mPhoneCard = Utils.findRequiredViewAsType(source, R.id.phoneFormCard, "field 'mPhoneCard'", FormCard.class);
  }

  @Override
  public void unbind() {
    PhoneNumber target = this.target;
    // A second unbind throws because the first has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneCard = null;
  }
}
