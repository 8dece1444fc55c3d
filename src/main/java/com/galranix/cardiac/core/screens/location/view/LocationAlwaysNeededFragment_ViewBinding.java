/*
 * Assigns LocationAlwaysNeededFragment's three bound views from the inflated root, and nulls them
 * again on unbind. If a view is missing or of the wrong type, lookup fails with an error that
 * names the field.
 */
package com.galranix.cardiac.core.screens.location.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galranix.cardiac.R;

import butterknife.internal.Utils;

public class LocationAlwaysNeededFragment_ViewBinding implements Unbinder {
  public LocationAlwaysNeededFragment target;

  public LocationAlwaysNeededFragment_ViewBinding(LocationAlwaysNeededFragment target,
      View source) {
    this.target = target;

    target.mSettingsButton = Utils.findRequiredViewAsType(source, R.id.settingsButton, "field 'mSettingsButton'", Button.class);
    target.mDescriptionAction = Utils.findRequiredViewAsType(source, R.id.descriptionAction, "field 'mDescriptionAction'", TextView.class);
    target.mContinueWithoutGrantingPermissionsButton = Utils.findRequiredViewAsType(source, R.id.continueWithoutGrantingPermissionsButton, "field 'mContinueWithoutGrantingPermissionsButton'", Button.class);
  }

  @Override
  public void unbind() {
    LocationAlwaysNeededFragment target = this.target;
    // The first unbind cleared target, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed view hierarchy.
    target.mSettingsButton = null;
    target.mDescriptionAction = null;
    target.mContinueWithoutGrantingPermissionsButton = null;
  }
}
