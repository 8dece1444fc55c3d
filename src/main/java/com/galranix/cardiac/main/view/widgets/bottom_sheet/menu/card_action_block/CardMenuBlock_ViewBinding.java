/*
 * Finds the title text, title bar and entry row of a CardMenuBlock by id and assigns them to its
 * fields. On unbind it nulls them, so the block no longer holds those views.
 */
package com.galranix.cardiac.main.view.widgets.bottom_sheet.menu.card_action_block;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galranix.cardiac.R;

import butterknife.internal.Utils;

public class CardMenuBlock_ViewBinding implements Unbinder {
  public CardMenuBlock target;

  public CardMenuBlock_ViewBinding(CardMenuBlock target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws here instead of leaving the field null.
    target.mMenuBlockTitle = Utils.findRequiredViewAsType(source, R.id.menuBlockTitle, "field 'mMenuBlockTitle'", TextView.class);
    target.mMenuIconsLayout = Utils.findRequiredViewAsType(source, R.id.menuIconsLayout, "field 'mMenuIconsLayout'", LinearLayout.class);
    target.mMenuBlockTitleLayout = Utils.findRequiredViewAsType(source, R.id.menuBlockTitleLayout, "field 'mMenuBlockTitleLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CardMenuBlock target = this.target;
    // Because target is cleared before the fields, a repeated unbind fails with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMenuBlockTitle = null;
    target.mMenuIconsLayout = null;
    target.mMenuBlockTitleLayout = null;
  }
}
