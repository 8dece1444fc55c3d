/*
 * Binds the settings button field of LocationNeededFragment and later clears it; unbind works once
 * and throws on a second call.
 */
package com.galranix.cardiac.core.screens.location.view;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.galranix.cardiac.R;

import butterknife.internal.Utils;

public class LocationNeededFragment_ViewBinding implements Unbinder {
  public LocationNeededFragment target;

  public LocationNeededFragment_ViewBinding(LocationNeededFragment target, View source) {
    this.target = target;

    target.mSettingsButton = Utils.findRequiredViewAsType(source, R.id.settingsButton, "field 'mSettingsButton'", Button.class);
  }

  @Override
  public void unbind() {
    LocationNeededFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the reference to the destroyed view.
    target.mSettingsButton = null;
  }
}
