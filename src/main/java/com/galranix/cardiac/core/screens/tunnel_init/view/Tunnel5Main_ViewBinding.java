/*
 * Assigns the four view fields of Tunnel5Main from a source view by id, and sets them back to null
 * on unbind.
 */
package com.galranix.cardiac.core.screens.tunnel_init.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.light_button.LightButton;

import butterknife.internal.Utils;

public class Tunnel5Main_ViewBinding implements Unbinder {
  public Tunnel5Main target;

  public Tunnel5Main_ViewBinding(Tunnel5Main target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is absent or the view has another type, so
    // frag_tunnel_5 must contain all four.
    target.mLogosList = Utils.findRequiredViewAsType(source, R.id.logosList, "field 'mLogosList'", LinearLayout.class);
    target.mSecondLogoList = Utils.findRequiredViewAsType(source, R.id.secondLogosList, "field 'mSecondLogoList'", LinearLayout.class);
    target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.closeButton, "field 'mCloseButton'", ImageView.class);
    target.mVisitWebsite = Utils.findRequiredViewAsType(source, R.id.visitWebsite, "field 'mVisitWebsite'", LightButton.class);
  }

  @Override
  public void unbind() {
    // Nulling target first makes a second unbind throw IllegalStateException instead of running
    // twice.
    Tunnel5Main target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogosList = null;
    target.mSecondLogoList = null;
    target.mCloseButton = null;
    target.mVisitWebsite = null;
  }
}
