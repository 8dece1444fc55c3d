package com.galranix.cardiac.core.screens.firstresponder.signup.profile.view;

import android.view.View;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import butterknife.internal.Utils;

/**
 * Object that binds our code to the view it represents
 */
public class MyProfile_ViewBinding implements Unbinder
{
    //Target bound by this class
    public MyProfile target;

    //==============================================================================================
    // METHODS
    //==============================================================================================

    /**
     * Constructor
     *
     * @param target Myprofile we will bind
     * @param source View
     */
    public MyProfile_ViewBinding(MyProfile target, View source)
    {
        this.target = target;

        // Required lookup: the layout must hold a FormView with id profileForm, or binding fails
        // here rather than when the field is first used.
        target.mProfileForm = Utils.findRequiredViewAsType(source, R.id.profileForm, "field 'mProfileForm'", FormView.class);
    }

    /** {@inheritDoc} */
    @Override
    public void unbind()
    {
        // unbind may run only once. The target is cleared before its field is released, so a
        // second call throws.
        MyProfile target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProfileForm = null;
    }
}
