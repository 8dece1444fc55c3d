/*
 * Butter Knife Unbinder for TrainingCenters. The constructor resolves the six @BindView ids in the
 * source view into the fragment's fields, and unbind clears them, throwing if it is called twice.
 * Utils.findRequiredViewAsType fails with a message naming the field when an id is missing or has
 * a different view type, so the bound layout must contain all six views with the expected types.
 */
package com.galranix.cardiac.core.screens.training.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.training.presenter.NavigationTabStrip;

import butterknife.internal.Utils;

public class TrainingCenters_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  public TrainingCenters target;

  @UiThread
  public TrainingCenters_ViewBinding(TrainingCenters target, View source) {
    this.target = target;

    // The type check here means the navigation_tab_strip view must be the NavigationTabStrip
    // class.
    target.mTopNavigationTabStrip = Utils.findRequiredViewAsType(source, R.id.navigation_tab_strip, "field 'mTopNavigationTabStrip'", NavigationTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.headerBackgroundImage = Utils.findRequiredViewAsType(source, R.id.image_header, "field 'headerBackgroundImage'", ImageView.class);
    target.traingingTestBg2textView = Utils.findRequiredViewAsType(source, R.id.training_header_desc_video, "field 'traingingTestBg2textView'", TextView.class);
    target.fabZipCode = Utils.findRequiredViewAsType(source, R.id.reload_zip_code, "field 'fabZipCode'", FloatingActionButton.class);
    target.fabMyLocation = Utils.findRequiredViewAsType(source, R.id.reload_my_location, "field 'fabMyLocation'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingCenters target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind throws instead of touching the
    // fragment again.
    this.target = null;

    target.mTopNavigationTabStrip = null;
    target.mViewPager = null;
    target.headerBackgroundImage = null;
    target.traingingTestBg2textView = null;
    target.fabZipCode = null;
    target.fabMyLocation = null;
  }
}
