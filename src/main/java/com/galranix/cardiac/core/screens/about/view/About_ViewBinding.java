/*
 * Connects an About instance to its inflated views. The constructor binds the layout and label
 * fields by id and attaches debouncing click listeners that send build-label clicks to
 * onBuildClicked and warning-button clicks to LegalMentions_Clicked. unbind clears the fields,
 * detaches both listeners and throws if called again.
 */
package com.galranix.cardiac.core.screens.about.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galranix.cardiac.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class About_ViewBinding implements Unbinder {
  public About target;

  /**
   * The warning button has no fragment field, so this reference is how unbind reaches it.
   */
  public View warningButtonView;

  public View buildLabelView;

  public About_ViewBinding(About target, View source) {
    this.target = target;

    View view;
    target.mLayout_about = Utils.findRequiredViewAsType(source, R.id.layout_about, "field 'mLayout_about'", LinearLayout.class);
    target.mLayout_log = Utils.findRequiredViewAsType(source, R.id.layout_log, "field 'mLayout_log'", LinearLayout.class);
    target.mLblVersion = Utils.findRequiredViewAsType(source, R.id.lbl_version, "field 'mLblVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lbl_build, "field 'mLblBuild' and method 'onBuildClicked'");
    target.mLblBuild = Utils.castView(view, R.id.lbl_build, "field 'mLblBuild'", TextView.class);
    buildLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuildClicked(p0);
      }
    });
    target.mLog = Utils.findRequiredViewAsType(source, R.id.label_log, "field 'mLog'", TextView.class);
    // Looked up only to attach its listener; the description names the method for the error raised
    // when the id is missing.
    view = Utils.findRequiredView(source, R.id.warningBtn, "method 'LegalMentions_Clicked'");
    warningButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.LegalMentions_Clicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    About target = this.target;
    // Clearing target first makes a repeated unbind throw rather than call methods on the
    // already-nulled view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout_about = null;
    target.mLayout_log = null;
    target.mLblVersion = null;
    target.mLblBuild = null;
    target.mLog = null;

    buildLabelView.setOnClickListener(null);
    buildLabelView = null;
    warningButtonView.setOnClickListener(null);
    warningButtonView = null;
  }
}
