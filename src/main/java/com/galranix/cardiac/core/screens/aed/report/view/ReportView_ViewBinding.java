/*
 * ButterKnife binding that sets ReportView's form view and intro text view from the layout by id.
 * findRequiredViewAsType throws if either view is missing or has the wrong type. unbind clears
 * both references and may be called only once.
 */
package com.galranix.cardiac.core.screens.aed.report.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import butterknife.internal.Utils;

public class ReportView_ViewBinding implements Unbinder {
  public ReportView target;

  public ReportView_ViewBinding(ReportView target, View source) {
    this.target = target;

    target.mFormView = Utils.findRequiredViewAsType(source, R.id.reportForm, "field 'mFormView'", FormView.class);
    target.mReportIntrotext = Utils.findRequiredViewAsType(source, R.id.report_intro_text, "field 'mReportIntrotext'", TextView.class);
  }

  @Override
  public void unbind() {
    ReportView target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Both views are released here, so they must not be used after unbinding.
    target.mFormView = null;
    target.mReportIntrotext = null;
  }
}
