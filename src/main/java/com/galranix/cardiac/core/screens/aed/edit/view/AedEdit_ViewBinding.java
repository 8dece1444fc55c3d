/*
 * ButterKnife binding that sets AedEdit's form view from the layout's formView id.
 * findRequiredViewAsType throws if that view is missing or has the wrong type. unbind clears the
 * reference and may be called only once.
 */
package com.galranix.cardiac.core.screens.aed.edit.view;

import android.view.View;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import butterknife.internal.Utils;

public class AedEdit_ViewBinding implements Unbinder {
  public AedEdit target;

  public AedEdit_ViewBinding(AedEdit target, View source) {
    this.target = target;

    target.mEditForm = Utils.findRequiredViewAsType(source, R.id.formView, "field 'mEditForm'", FormView.class);
  }

  @Override
  public void unbind() {
    AedEdit target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditForm = null;
  }
}
