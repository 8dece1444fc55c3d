/*
 * ButterKnife binding for PlacePickerSheet: the constructor finds the required
 * placePickerSheetAction view in source and assigns it to the target. unbind clears that field and
 * nulls target, so a second unbind throws IllegalStateException.
 */
package com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_place_picker_sheet;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.galranix.cardiac.R;

import butterknife.internal.Utils;

public class PlacePickerSheet_ViewBinding implements Unbinder {
  public PlacePickerSheet target;

  public PlacePickerSheet_ViewBinding(PlacePickerSheet target, View source) {
    this.target = target;

    target.mPlacePickerSheetAction = Utils.findRequiredViewAsType(source, R.id.placePickerSheetAction, "field 'mPlacePickerSheetAction'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PlacePickerSheet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlacePickerSheetAction = null;
  }
}
