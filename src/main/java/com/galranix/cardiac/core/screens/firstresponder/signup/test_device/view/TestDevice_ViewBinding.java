/*
 * Connects the device test fragment to its layout: the constructor finds the profile form view and
 * stores it in the fragment's field, and unbind clears it.
 */
package com.galranix.cardiac.core.screens.firstresponder.signup.test_device.view;

import android.view.View;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import butterknife.internal.Utils;

public class TestDevice_ViewBinding implements Unbinder
{
    public TestDevice target;

    //==============================================================================================
    // METHODS
    //==============================================================================================

    public TestDevice_ViewBinding(TestDevice target, View source)
    {
        this.target = target;

        target.mProfileForm = Utils.findRequiredViewAsType(source, R.id.profileForm, "field 'mProfileForm'", FormView.class);
    }

    @Override
    public void unbind()
    {
        TestDevice target = this.target;
        // Unbinding twice throws, since the first call sets the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProfileForm = null;
    }
}
