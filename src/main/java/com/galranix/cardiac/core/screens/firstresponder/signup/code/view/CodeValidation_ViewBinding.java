/*
 * Binds the code card of CodeValidation to its view and releases it again, following the
 * ButterKnife Unbinder contract.
 */
package com.galranix.cardiac.core.screens.firstresponder.signup.code.view;

import android.view.View;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;

import butterknife.internal.Utils;

public class CodeValidation_ViewBinding implements Unbinder {

    public CodeValidation target;

    public CodeValidation_ViewBinding(CodeValidation target, View source) {
        this.target = target;

        // Throws if R.id.inputCodeCard is absent from source or is not a FormCard.
        target.mInputCodeCard = Utils.findRequiredViewAsType(source, R.id.inputCodeCard, "field 'mInputCodeCard'", FormCard.class);
    }

    @Override
    public void unbind() {
        CodeValidation target = this.target;
        // A second unbind throws rather than passing silently, since target is cleared on the
        // first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mInputCodeCard = null;
    }
}
