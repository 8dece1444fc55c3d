/*
 * Binds FirstResponderInfo's two cards from the fragment's root view and clears them again. Both
 * ids are required, so a layout lacking either one fails at bind time. unbind nulls the fields and
 * the stored target, and throws if called a second time.
 */
package com.galranix.cardiac.core.screens.firstresponder.info.view;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;

import butterknife.internal.Utils;

public class FirstResponderInfo_ViewBinding implements Unbinder {
    public FirstResponderInfo target;

  public FirstResponderInfo_ViewBinding(FirstResponderInfo target, View source) {
    this.target = target;

    // The quoted text names the field in the error thrown when the view is missing or is not a
    // FormCard.
    target.mResponderInfo = Utils.findRequiredViewAsType(source, R.id.responderInfoCard,
            "field 'mResponderInfo'", FormCard.class);
    target.mQuestionsCard = Utils.findRequiredViewAsType(source, R.id.questionsCard,
            "field 'mQuestionsCard'", FormCard.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FirstResponderInfo target = this.target;
    if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mResponderInfo = null;
    target.mQuestionsCard = null;
  }
}
