/*
 * Wires AedSummary's seven @BindView fields to the views under source and clears them again. The
 * constructor looks each id up with findRequiredViewAsType, which fails if a view is missing or of
 * another type. unbind sets all seven back to null and drops target, so a second unbind throws.
 */
package com.galranix.cardiac.core.screens.aed.detail.view.widget;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.Info;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.TextInfo;

import butterknife.internal.Utils;

public class AedSummary_ViewBinding implements Unbinder {
    public AedSummary target;

    public AedSummary_ViewBinding(AedSummary target, View source) {
        this.target = target;

        // Ids and types must match the frag_aed_detail_summary layout that AedSummary.init
        // inflates: description is an Info, building_floor_layout is a LinearLayout and the other
        // five are TextInfo.
        target.mBuilding = Utils.findRequiredViewAsType(source, R.id.building, "field 'mBuilding'", TextInfo.class);
        target.mFloor = Utils.findRequiredViewAsType(source, R.id.floor, "field 'mFloor'", TextInfo.class);
        target.mBuildingFloorLayout = Utils.findRequiredViewAsType(source, R.id.building_floor_layout, "field 'mBuildingFloorLayout'", LinearLayout.class);
        target.mWhere = Utils.findRequiredViewAsType(source, R.id.where, "field 'mWhere'", TextInfo.class);
        target.mOpeningTime = Utils.findRequiredViewAsType(source, R.id.opening_time, "field 'mOpeningTime'", TextInfo.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", Info.class);
        target.mSecondAddress = Utils.findRequiredViewAsType(source, R.id.address2, "field 'mSecondAddress'", TextInfo.class);
    }

    @Override
    public void unbind() {
        AedSummary target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBuilding = null;
        target.mFloor = null;
        target.mBuildingFloorLayout = null;
        target.mWhere = null;
        target.mOpeningTime = null;
        target.mDescription = null;
        target.mSecondAddress = null;
    }
}
