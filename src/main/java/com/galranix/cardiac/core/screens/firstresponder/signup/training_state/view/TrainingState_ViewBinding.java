/*
 * Connects TrainingState's two button layouts to the views with matching ids under the given root,
 * and clears them later. ButterKnife's findRequiredViewAsType throws if a view is missing or of
 * another type.
 */
package com.galranix.cardiac.core.screens.firstresponder.signup.training_state.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.galranix.cardiac.R;

import butterknife.internal.Utils;

public class TrainingState_ViewBinding implements Unbinder {
  public TrainingState target;

  public TrainingState_ViewBinding(TrainingState target, View source) {
    this.target = target;

    target.mTrainingStateTrained = Utils.findRequiredViewAsType(source, R.id.btnNextTrainingStateTrained, "field 'mTrainingStateTrained'", LinearLayout.class);
    target.mTrainingStateUntrained = Utils.findRequiredViewAsType(source, R.id.btnNextTrainingStateUntrained, "field 'mTrainingStateUntrained'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TrainingState target = this.target;
    // The first unbind sets target to null, so a second call throws here and each binding can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTrainingStateTrained = null;
    target.mTrainingStateUntrained = null;
  }
}
