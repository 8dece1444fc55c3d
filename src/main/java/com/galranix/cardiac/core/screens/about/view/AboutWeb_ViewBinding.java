/*
 * Connects an AboutWeb instance to its inflated views. The constructor looks up each required view
 * in source by id, stores it in the matching fragment field, and routes clicks on the build label
 * to onBuildClicked through a debouncing listener. unbind nulls those fields, removes the listener
 * and may run only once.
 */
package com.galranix.cardiac.core.screens.about.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AboutWeb_ViewBinding implements Unbinder {
  public AboutWeb target;

  /**
   * Kept so that unbind can detach the click listener from the build label.
   */
  public View buildLabelView;

  public AboutWeb_ViewBinding(AboutWeb target, View source) {
    this.target = target;

    View view;
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mLayout'", LinearLayout.class);
    target.mPartnerCard = Utils.findRequiredViewAsType(source, R.id.partnerCard, "field 'mPartnerCard'", FormCard.class);
    target.mLayout_about = Utils.findRequiredViewAsType(source, R.id.layout_about_web, "field 'mLayout_about'", LinearLayout.class);
    target.mLayout_log = Utils.findRequiredViewAsType(source, R.id.layout_log, "field 'mLayout_log'", LinearLayout.class);
    target.mLblVersion = Utils.findRequiredViewAsType(source, R.id.lbl_version, "field 'mLblVersion'", TextView.class);
    // findRequiredView throws IllegalStateException when the id is absent, naming the field and
    // method given in this description.
    view = Utils.findRequiredView(source, R.id.lbl_build, "field 'mLblBuild' and method 'onBuildClicked'");
    target.mLblBuild = Utils.castView(view, R.id.lbl_build, "field 'mLblBuild'", TextView.class);
    buildLabelView = view;
    // DebouncingOnClickListener drops further clicks until its posted re-enable runs, so each
    // counted tap must be a separate event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuildClicked(p0);
      }
    });
    target.mLog = Utils.findRequiredViewAsType(source, R.id.label_log, "field 'mLog'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutWeb target = this.target;
    // A second unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mPartnerCard = null;
    target.mLayout_about = null;
    target.mLayout_log = null;
    target.mLblVersion = null;
    target.mLblBuild = null;
    target.mLog = null;

    buildLabelView.setOnClickListener(null);
    buildLabelView = null;
  }
}
