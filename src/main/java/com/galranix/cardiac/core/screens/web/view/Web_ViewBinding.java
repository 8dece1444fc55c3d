/*
 * Puts the fragment's required web form card into its field from the inflated view and nulls the
 * field on unbind. Unbinding twice throws IllegalStateException.
 */
package com.galranix.cardiac.core.screens.web.view;

import android.view.View;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;

import butterknife.internal.Utils;

public class Web_ViewBinding implements Unbinder {
    public Web target;

    public Web_ViewBinding(Web target, View source) {
        this.target = target;

        // Fails at once if the layout has no FormCard with this id.
        target.mWebFormCard = Utils.findRequiredViewAsType(source, R.id.webFormCard, "field 'mWebFormCard'", FormCard.class);
    }

    @Override
    public void unbind() {
        Web target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebFormCard = null;
    }
}
