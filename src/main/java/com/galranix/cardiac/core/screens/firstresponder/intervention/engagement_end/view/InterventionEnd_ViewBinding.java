/*
 * Connects InterventionEnd's OK view to onOkClicked through a debouncing listener. unbind removes
 * that listener and drops both references, and calling unbind a second time throws.
 */
package com.galranix.cardiac.core.screens.firstresponder.intervention.engagement_end.view;

import android.view.View;

import butterknife.Unbinder;

import com.galranix.cardiac.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class InterventionEnd_ViewBinding implements Unbinder {
  public InterventionEnd target;

  public View viewOk;

  public InterventionEnd_ViewBinding(final InterventionEnd target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id. The description names the method in the
    // error.
    view = Utils.findRequiredView(source, R.id.ok, "method 'onOkClicked'");
    viewOk = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so a double tap sends a
    // single exit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target doubles as the bound flag: it becomes null on the first unbind, so a second call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
