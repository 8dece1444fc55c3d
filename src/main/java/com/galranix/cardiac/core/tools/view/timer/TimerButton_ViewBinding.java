/*
 * Binding helper that fills TimerButton's label and timer fields from the given root view by id
 * and required type; findRequiredViewAsType throws if either view is missing. unbind clears the
 * target and both fields, and a second unbind throws IllegalStateException because target is
 * already null.
 */
package com.galranix.cardiac.core.tools.view.timer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galranix.cardiac.R;

import butterknife.internal.Utils;

public class TimerButton_ViewBinding implements Unbinder {

    public TimerButton target;

    public TimerButton_ViewBinding(TimerButton target, View view) {
        this.target = target;
        target.mButtonText = Utils.findRequiredViewAsType(view, R.id.textLoaderButton, "field 'mButtonText'", TextView.class);
        target.mTimerView = Utils.findRequiredViewAsType(view, R.id.timer, "field 'mTimerView'",
                TimerView.class);
    }

    @Override
    public void unbind() {
        TimerButton target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mButtonText = null;
            target.mTimerView = null;
        }
    }
}
