/*
 * Binding helper that sets TimerView's progress text field from the root view by id and required
 * type, and clears it on unbind. A null target marks the bindings as already cleared, so a second
 * unbind throws IllegalStateException.
 */
package com.galranix.cardiac.core.tools.view.timer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galranix.cardiac.R;

import butterknife.internal.Utils;

public class TimerView_ViewBinding implements Unbinder {

    public TimerView target;

    public TimerView_ViewBinding(TimerView target, View view) {
        this.target = target;
        target.mProgressText = Utils.findRequiredViewAsType(view, R.id.progressText, "field 'mProgressText'", TextView.class);
    }

    @Override
    public void unbind() {
        TimerView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mProgressText = null;
        }
    }
}
