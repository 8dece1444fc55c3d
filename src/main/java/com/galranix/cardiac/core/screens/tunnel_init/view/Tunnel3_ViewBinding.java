/*
 * Assigns the six view fields of Tunnel3 from a source view by id, and sets them back to null on
 * unbind.
 */
package com.galranix.cardiac.core.screens.tunnel_init.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.light_button.LightButton;

import butterknife.internal.Utils;

public class Tunnel3_ViewBinding implements Unbinder {
  public Tunnel3 target;

  public Tunnel3_ViewBinding(Tunnel3 target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is absent or the view has another type, so
    // frag_tunnel_3 must hold all six.
    target.mCancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'mCancelButton'", Button.class);
    target.mSignupButton = Utils.findRequiredViewAsType(source, R.id.signupButton, "field 'mSignupButton'", Button.class);
    target.mAlreadyResponderText = Utils.findRequiredViewAsType(source, R.id.alreadyResponderText, "field 'mAlreadyResponderText'", LightButton.class);
    target.mMoreInformationsText = Utils.findRequiredViewAsType(source, R.id.moreinformations_text, "field 'mMoreInformationsText'", LightButton.class);
    target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.closeButton, "field 'mCloseButton'", ImageView.class);
    target.mMoreInformations = Utils.findRequiredViewAsType(source, R.id.moreinformations, "field 'mMoreInformations'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind throw IllegalStateException; the fragment then
    // holds none of the six views.
    Tunnel3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelButton = null;
    target.mSignupButton = null;
    target.mAlreadyResponderText = null;
    target.mMoreInformationsText = null;
    target.mCloseButton = null;
    target.mMoreInformations = null;
  }
}
