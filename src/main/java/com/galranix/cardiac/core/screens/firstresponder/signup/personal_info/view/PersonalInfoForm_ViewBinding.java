/*
 * Binds the form card and bottom button of PersonalInfoForm to their views and clears them on
 * unbind, following the ButterKnife Unbinder contract.
 */
package com.galranix.cardiac.core.screens.firstresponder.signup.personal_info.view;

import android.view.View;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.BottomBtn;

import butterknife.internal.Utils;

public class PersonalInfoForm_ViewBinding implements Unbinder {

    public PersonalInfoForm target;

    public PersonalInfoForm_ViewBinding(PersonalInfoForm target, View source) {
        this.target = target;

        // Both lookups throw if the id is missing from source or the view has another type.
        target.mFormCard = Utils.findRequiredViewAsType(source, R.id.formCard,"field 'mFormCard'", FormCard.class);
        target.mValidateBtn = Utils.findRequiredViewAsType(source, R.id.btnNextPersonalInfo,"field 'mValidateBtn'", BottomBtn.class);
    }

    @Override
    public void unbind() {
        PersonalInfoForm target = this.target;
        // A repeated unbind throws, because target is cleared on the first call; both fields are
        // then set to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mFormCard = null;
        target.mValidateBtn = null;
    }
}
