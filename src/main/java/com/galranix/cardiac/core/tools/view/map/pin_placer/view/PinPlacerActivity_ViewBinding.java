/*
 * Binds the activity's PinPlacer from the view tree when constructed, and clears both that field
 * and the activity reference on unbind.
 */
package com.galranix.cardiac.core.tools.view.map.pin_placer.view;

import android.view.View;

import butterknife.Unbinder;

import com.galranix.cardiac.R;

import butterknife.internal.Utils;

public class PinPlacerActivity_ViewBinding implements Unbinder
{
    public PinPlacerActivity activity;

    public PinPlacerActivity_ViewBinding(PinPlacerActivity activity, View source) {
        this.activity = activity;

        // Throws if no view with this id exists or if it is not a PinPlacer.
        activity.mPinPlacer = Utils.findRequiredViewAsType(source, R.id.pinPlacer, "field 'mPinPlacer'", PinPlacer.class);
    }

    @Override
    public void unbind() {
        PinPlacerActivity activity = this.activity;

        // The activity reference is nulled on the first unbind, so a second call reaches this
        // branch and throws.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            activity.mPinPlacer = null;
        }
    }
}
