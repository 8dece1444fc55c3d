/*
 * Binds and releases TimeRangeWidget's six annotated view fields. The constructor looks each one
 * up in source by id and assigns it to the widget, failing if a view is missing or of another
 * type; the string names the field in that failure. unbind sets every field back to null.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.times.time_range.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galranix.cardiac.R;

import butterknife.internal.Utils;

public class TimeRangeWidget_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks that the bindings are no longer live.
   */
  public TimeRangeWidget target;

  public TimeRangeWidget_ViewBinding(TimeRangeWidget target, View source) {
    this.target = target;

    target.mOpeningText = Utils.findRequiredViewAsType(source, R.id.opening, "field 'mOpeningText'", TextView.class);
    target.mClosingText = Utils.findRequiredViewAsType(source, R.id.closing, "field 'mClosingText'", TextView.class);
    target.mDaysRangeText = Utils.findRequiredViewAsType(source, R.id.daysRange, "field 'mDaysRangeText'", TextView.class);
    target.mRemoveButton = Utils.findRequiredViewAsType(source, R.id.removeButton, "field 'mRemoveButton'", ImageView.class);
    target.mUndoButton = Utils.findRequiredViewAsType(source, R.id.undoButton, "field 'mUndoButton'", ImageView.class);
    target.mHoursLayout = Utils.findRequiredViewAsType(source, R.id.hoursLayout, "field 'mHoursLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TimeRangeWidget target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOpeningText = null;
    target.mClosingText = null;
    target.mDaysRangeText = null;
    target.mRemoveButton = null;
    target.mUndoButton = null;
    target.mHoursLayout = null;
  }
}
