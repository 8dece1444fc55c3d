/*
 * Connects the skills fragment to its inflated layout: the constructor finds the skills card view
 * and stores it in the fragment, and unbind clears that reference.
 */
package com.galranix.cardiac.core.screens.firstresponder.signup.skills.view;

import android.view.View;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;

import butterknife.internal.Utils;

public class PersonalSkills_ViewBinding implements Unbinder
{
    public PersonalSkills target;

    //==============================================================================================
    // METHODS
    //==============================================================================================

    public PersonalSkills_ViewBinding(PersonalSkills target, View source)
    {
        this.target = target;

        target.mSkillsCard = Utils.findRequiredViewAsType(source, R.id.skillsCard, "field 'mSkillsCard'", FormCard.class);
    }

    @Override
    public void unbind()
    {
        PersonalSkills target = this.target;
        // Unbinding a second time throws, because the first call already set the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSkillsCard = null;
    }
}
