/*
 * Assigns the four view fields of Tunnel2 from a source view by id, and sets them back to null on
 * unbind.
 */
package com.galranix.cardiac.core.screens.tunnel_init.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.light_button.LightButton;

import butterknife.internal.Utils;

public class Tunnel2_ViewBinding implements Unbinder {
  public Tunnel2 target;

  public Tunnel2_ViewBinding(Tunnel2 target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, naming the field.
    target.mAlreadyResponderText = Utils.findRequiredViewAsType(source, R.id.alreadyResponderText, "field 'mAlreadyResponderText'", LightButton.class);
    target.mYesButton = Utils.findRequiredViewAsType(source, R.id.yesButton, "field 'mYesButton'", Button.class);
    target.mNoButton = Utils.findRequiredViewAsType(source, R.id.noButton, "field 'mNoButton'", Button.class);
    target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.closeButton, "field 'mCloseButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Nulling target first turns a repeated unbind into an IllegalStateException.
    Tunnel2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlreadyResponderText = null;
    target.mYesButton = null;
    target.mNoButton = null;
    target.mCloseButton = null;
  }
}
