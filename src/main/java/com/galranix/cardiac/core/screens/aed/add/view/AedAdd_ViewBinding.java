/*
 * Binds AedAdd's mFormView to the aedAddForm view inside source, failing if it is absent or not a
 * FormView; unbind clears that reference and throws if the bindings were already cleared.
 */
package com.galranix.cardiac.core.screens.aed.add.view;

import android.view.View;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import butterknife.internal.Utils;

public class AedAdd_ViewBinding implements Unbinder {
    public AedAdd target;

    public AedAdd_ViewBinding(AedAdd target, View source) {
        this.target = target;

        target.mFormView = Utils.findRequiredViewAsType(source, R.id.aedAddForm, "field 'mFormView'", FormView.class);
    }

    @Override
    public void unbind() {
        AedAdd target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFormView = null;
    }
}
