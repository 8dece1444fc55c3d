/*
 * Attaches the views of an AedDetailSheet to its fields and detaches them again. The constructor
 * looks up thirteen ids in the given view tree and stores each view, cast to its field's type, on
 * the target. unbind() nulls the same thirteen fields and drops the target reference. It can run
 * only once per binding, and the constructor must have finished first. Any code that touches these
 * fields after unbind() finds null.
 */
package com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_detail_sheet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.CardAction;
import com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_menu.CustomBottomMenuAed;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import butterknife.internal.Utils;

public class AedDetailSheet_ViewBinding  implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind(). While it is null, the binding counts as
     * cleared, and a further unbind() throws.
     */
    public AedDetailSheet target;

    /**
     * source must already contain all thirteen ids. Each Utils.findRequiredViewAsType call throws
     * when its id is missing or has a different type. Because assignments run in order, a failure
     * partway leaves the earlier fields set and the later ones unchanged.
     */
    public AedDetailSheet_ViewBinding(AedDetailSheet target, View source) {
        this.target = target;

        // The sheet's outer scroller is a ToggleScrollView, so the sheet can switch its touch
        // scrolling on and off through this field.
        target.mBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_detail, "field 'mBottomSheet'", ToggleScrollView.class);
        target.mScrollableLayout = Utils.findRequiredViewAsType(source, R.id.scrollableLayout, "field 'mScrollableLayout'", LinearLayout.class);
        target.mDetailForm = Utils.findRequiredViewAsType(source, R.id.detailForm, "field 'mDetailForm'", FormView.class);
        target.mDetailFullForm = Utils.findRequiredViewAsType(source, R.id.detailFullForm, "field 'mDetailFullForm'", FormView.class);
        target.mInfoLayoutOverlay = Utils.findRequiredViewAsType(source, R.id.mInfoLayoutOverlay, "field 'mInfoLayoutOverlay'", RelativeLayout.class);
        target.mSaveButton = Utils.findRequiredViewAsType(source, R.id.saveButton, "field 'mSaveButton'", CardAction.class);
        target.mCustomBottomMenuAed = Utils.findRequiredViewAsType(source, R.id.bottomMenuAed, "field 'mCustomBottomMenuAed'", CustomBottomMenuAed.class);
        target.mAedNameExpanded = Utils.findRequiredViewAsType(source, R.id.mAedNameExpanded, "field 'mAedNameExpanded'", TextView.class);
        target.mAedZipCodeExpanded = Utils.findRequiredViewAsType(source, R.id.mAedZipCodeExpanded, "field 'mAedZipCodeExpanded'", TextView.class);
        target.mAedAddressExpanded = Utils.findRequiredViewAsType(source, R.id.mAedAddressExpanded, "field 'mAedAddressExpanded'", TextView.class);
        target.mValidateIcon = Utils.findRequiredViewAsType(source, R.id.validateIcon, "field 'mValidateIcon'", ImageView.class);
        target.mPicture = Utils.findRequiredViewAsType(source, R.id.takePicture, "field 'mPicture'", ImageView.class);
        target.mPictureLayout = Utils.findRequiredViewAsType(source, R.id.takePictureLayout, "field 'mPictureLayout'", RelativeLayout.class);
    }


    @Override
    public void unbind() {
        AedDetailSheet target = this.target;
        // A second unbind() lands here, because the first one left this.target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields. Once the guard above has passed, this
        // binding is already marked as cleared.
        this.target = null;

        // Nulling each view field lets the views be released even if the AedDetailSheet object
        // stays alive.
        target.mBottomSheet = null;
        target.mScrollableLayout = null;
        target.mDetailForm = null;
        target.mDetailFullForm = null;
        target.mInfoLayoutOverlay = null;
        target.mSaveButton = null;
        target.mCustomBottomMenuAed = null;
        target.mAedNameExpanded = null;
        target.mAedZipCodeExpanded = null;
        target.mAedAddressExpanded = null;
        target.mValidateIcon = null;
        target.mPicture = null;
        target.mPictureLayout = null;
    }
}
