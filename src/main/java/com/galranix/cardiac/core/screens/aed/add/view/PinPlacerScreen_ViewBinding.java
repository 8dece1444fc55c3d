/*
 * Butter Knife view binder for PinPlacerScreen: the constructor finds the pinPlacer view and
 * assigns it to mPinPlacer, and unbind clears both that field and the target. Because target is
 * set to null on the first unbind, a second call throws IllegalStateException.
 */
package com.galranix.cardiac.core.screens.aed.add.view;

import android.view.View;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.map.pin_placer.view.PinPlacer;

import butterknife.internal.Utils;

public class PinPlacerScreen_ViewBinding implements Unbinder
{
    public PinPlacerScreen target;

    public PinPlacerScreen_ViewBinding(PinPlacerScreen paramPinPlacerScreen, View paramView)
    {
        this.target = paramPinPlacerScreen;
        // findRequiredViewAsType throws if the view is missing or of another type, and the quoted
        // field name goes into that message.
        paramPinPlacerScreen.mPinPlacer = ((PinPlacer)Utils.findRequiredViewAsType(paramView, R.id.pinPlacer, "field 'mPinPlacer'", PinPlacer.class));
    }

    @Override
    public void unbind()
    {
        PinPlacerScreen localPinPlacerScreen = this.target;
        if ( localPinPlacerScreen == null ) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        localPinPlacerScreen.mPinPlacer = null;
    }
}
