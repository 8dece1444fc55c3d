/*
 * Puts the fragment's required form card into its field from the inflated view and nulls the field
 * on unbind. A second unbind throws because the target is already null.
 */
package com.galranix.cardiac.core.screens.urgence.main;

import android.view.View;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;

import butterknife.internal.Utils;

public class UrgenceMain_ViewBinding implements Unbinder {
    public UrgenceMain target;

    public UrgenceMain_ViewBinding(UrgenceMain target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id or that view is not a FormCard.
        target.mUrgenceMain = Utils.findRequiredViewAsType(source, R.id.urgenceMainCard, "field 'mUrgenceMain'", FormCard.class);
    }

    @Override
    public void unbind() {
        UrgenceMain target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUrgenceMain = null;
    }
}
