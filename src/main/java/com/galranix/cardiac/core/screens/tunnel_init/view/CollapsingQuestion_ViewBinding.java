/*
 * Fills the six view fields of a CollapsingQuestion from a source view by id, and clears them
 * again on unbind; ButterKnife.bind(this) in CollapsingQuestion is what creates it.
 */
package com.galranix.cardiac.core.screens.tunnel_init.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galranix.cardiac.R;

import butterknife.internal.Utils;

public class CollapsingQuestion_ViewBinding implements Unbinder {
  public CollapsingQuestion target;

  public CollapsingQuestion_ViewBinding(CollapsingQuestion target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is absent or the view has another type, so
    // the inflated layout must contain all six ids with matching types.
    target.mAnswerLayout = Utils.findRequiredViewAsType(source, R.id.answerLayout, "field 'mAnswerLayout'", FrameLayout.class);
    target.mQuestionText = Utils.findRequiredViewAsType(source, R.id.questionText, "field 'mQuestionText'", TextView.class);
    target.mAnswerText = Utils.findRequiredViewAsType(source, R.id.answerText, "field 'mAnswerText'", TextView.class);
    target.mOpenQuestion = Utils.findRequiredViewAsType(source, R.id.openQuestion, "field 'mOpenQuestion'", ImageView.class);
    target.mCloseQuestion = Utils.findRequiredViewAsType(source, R.id.closeQuestion, "field 'mCloseQuestion'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind throw instead of passing silently; afterwards
    // the CollapsingQuestion no longer holds references to its child views.
    CollapsingQuestion target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAnswerLayout = null;
    target.mQuestionText = null;
    target.mAnswerText = null;
    target.mOpenQuestion = null;
    target.mCloseQuestion = null;
    target.mTitle = null;
  }
}
