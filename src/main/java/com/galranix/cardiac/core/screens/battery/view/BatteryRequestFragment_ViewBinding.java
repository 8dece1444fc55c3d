/*
 * Binds BatteryRequestFragment's settings button from its inflated view and clears it again.
 * ButterKnife.bind locates this class by its name and calls the constructor. The returned
 * Unbinder's unbind drops the reference, so the fragment keeps no stale view.
 */
package com.galranix.cardiac.core.screens.battery.view;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.galranix.cardiac.R;

import butterknife.internal.Utils;

public class BatteryRequestFragment_ViewBinding implements Unbinder {
    public BatteryRequestFragment target;

  @UiThread
  public BatteryRequestFragment_ViewBinding(BatteryRequestFragment target, View source) {
    this.target = target;

    // This throws if the id is missing or the view is not a Button; the quoted text names the
    // field in that error.
    target.mSettingsButton = Utils.findRequiredViewAsType(source, R.id.settingsButton,
            "field 'mSettingsButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BatteryRequestFragment target = this.target;
    // unbind works once; any later call throws.
    if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mSettingsButton = null;
  }
}
