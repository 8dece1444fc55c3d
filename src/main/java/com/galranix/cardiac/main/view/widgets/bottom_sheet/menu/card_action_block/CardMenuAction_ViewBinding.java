/*
 * Assigns the icon and label views of a CardMenuAction from its inflated layout by id, and clears
 * those fields again on unbind.
 */
package com.galranix.cardiac.main.view.widgets.bottom_sheet.menu.card_action_block;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galranix.cardiac.R;

import butterknife.internal.Utils;

public class CardMenuAction_ViewBinding implements Unbinder {
  public CardMenuAction target;

  public CardMenuAction_ViewBinding(CardMenuAction target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes the lookup throw, so the field is never left
    // null.
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    target.mIconLabel = Utils.findRequiredViewAsType(source, R.id.iconLabel, "field 'mIconLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    CardMenuAction target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mIconLabel = null;
  }
}
