/*
 * Binds UrgenceCall's mUrgenceCard field to the required R.id.urgenceCard view, checked as a
 * FormCard. unbind clears that field and may run once, so a second call throws.
 */
package com.galranix.cardiac.core.screens.urgence.call.view;

import android.view.View;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;

import butterknife.internal.Utils;

public class UrgenceCall_ViewBinding implements Unbinder {
    public UrgenceCall target;

    public UrgenceCall_ViewBinding(UrgenceCall target, View source) {
        this.target = target;

        target.mUrgenceCard = Utils.findRequiredViewAsType(source, R.id.urgenceCard, "field 'mUrgenceCard'", FormCard.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local before the field is nulled, so its card reference can
        // still be cleared.
        UrgenceCall target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUrgenceCard = null;
    }
}
