/*
 * Assigns the four bound view fields of Tunnel4 from a source view by id, and sets them back to
 * null on unbind.
 */
package com.galranix.cardiac.core.screens.tunnel_init.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.light_button.LightButton;

import butterknife.internal.Utils;

public class Tunnel4_ViewBinding implements Unbinder {
  public Tunnel4 target;

  public Tunnel4_ViewBinding(Tunnel4 target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is absent or the view has another type.
    target.mSignupButton = Utils.findRequiredViewAsType(source, R.id.signupButton, "field 'mSignupButton'", Button.class);
    target.mCancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'mCancelButton'", Button.class);
    target.mVisitWebsite = Utils.findRequiredViewAsType(source, R.id.visitWebsite, "field 'mVisitWebsite'", LightButton.class);
    target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.closeButton, "field 'mCloseButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Clearing target first makes a repeated unbind throw; questionsContainer is left as it is.
    Tunnel4 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSignupButton = null;
    target.mCancelButton = null;
    target.mVisitWebsite = null;
    target.mCloseButton = null;
  }
}
