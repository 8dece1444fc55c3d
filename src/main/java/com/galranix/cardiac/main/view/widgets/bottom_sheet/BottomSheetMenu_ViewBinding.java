/*
 * ButterKnife binding that assigns the menu's three @BindView fields from the inflated view and
 * clears them on unbind.
 */
package com.galranix.cardiac.main.view.widgets.bottom_sheet;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;
import com.galranix.cardiac.main.view.widgets.bottom_sheet.menu.view.SignedUpCard;

import butterknife.internal.Utils;

@SuppressWarnings("unchecked")
public class BottomSheetMenu_ViewBinding implements Unbinder {
  public BottomSheetMenu target;

  public BottomSheetMenu_ViewBinding(BottomSheetMenu target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or its view has a
    // different type. Layout ids and field types must therefore stay in step.
    target.mSheetMenuContent = Utils.findRequiredViewAsType(source, R.id.sheetMenuContent, "field 'mSheetMenuContent'", LinearLayout.class);
    target.mSignedUpCard = Utils.findRequiredViewAsType(source, R.id.signedUpCard, "field 'mSignedUpCard'", SignedUpCard.class);
    target.mMenuForm = Utils.findRequiredViewAsType(source, R.id.menuActions, "field 'mMenuForm'", FormView.class);
  }

  @Override
  public void unbind() {
    BottomSheetMenu target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw instead of running twice.
    this.target = null;

    target.mSheetMenuContent = null;
    target.mSignedUpCard = null;
    target.mMenuForm = null;
  }
}
