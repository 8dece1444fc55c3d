/*
 * Binds and clears AedDetailFrag's mDetailForm. The constructor looks up the detailForm view in
 * source as a FormView, and unbind nulls it, throwing if it is called a second time.
 */
package com.galranix.cardiac.core.screens.aed.detail.view;

import android.view.View;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import butterknife.internal.Utils;

public class AedDetailFrag_ViewBinding implements Unbinder {
    public AedDetailFrag target;

    public AedDetailFrag_ViewBinding(AedDetailFrag target, View source) {
        this.target = target;

        target.mDetailForm = Utils.findRequiredViewAsType(source, R.id.detailForm, "field 'mDetailForm'", FormView.class);
    }

    @Override
    public void unbind() {
        AedDetailFrag target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDetailForm = null;
    }
}
