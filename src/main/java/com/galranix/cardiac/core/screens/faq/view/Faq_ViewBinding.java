/*
 * Binds Faq's button layout from the root view and releases it again. The constructor stores the
 * fragment and fills mBtnLayout, failing if the id is absent. unbind nulls both and works only
 * once, throwing on any later call.
 */
package com.galranix.cardiac.core.screens.faq.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.galranix.cardiac.R;

import butterknife.internal.Utils;

public class Faq_ViewBinding implements Unbinder {
    public Faq target;

  public Faq_ViewBinding(Faq target, View source) {
    this.target = target;

    // The quoted text names the field in the error thrown when the view is missing or is not a
    // LinearLayout.
    target.mBtnLayout = Utils.findRequiredViewAsType(source, R.id.btnLayout,
        "field 'mBtnLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Faq target = this.target;
    if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mBtnLayout = null;
  }
}
