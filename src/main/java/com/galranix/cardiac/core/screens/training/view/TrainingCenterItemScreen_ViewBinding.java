/*
 * Butter Knife Unbinder for TrainingCenterItemScreen. The constructor looks up each @BindView id
 * in the source view and assigns it to the matching field of the fragment, and unbind sets all
 * eleven back to null. Utils.findRequiredViewAsType fails with a message naming the field when an
 * id is missing or has another view type, so the bound layout must contain all eleven views with
 * the expected types.
 */
package com.galranix.cardiac.core.screens.training.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.galranix.cardiac.R;

import butterknife.internal.Utils;

public class TrainingCenterItemScreen_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run; a second unbind then throws.
   */
  public TrainingCenterItemScreen target;

  @UiThread
  public TrainingCenterItemScreen_ViewBinding(TrainingCenterItemScreen target, View source) {
    this.target = target;

    // The description string names the field in the error if lbl_name is absent or is not a
    // TextView.
    target.mName = Utils.findRequiredViewAsType(source, R.id.lbl_name, "field 'mName'", TextView.class);
    target.mUrl = Utils.findRequiredViewAsType(source, R.id.lbl_url, "field 'mUrl'", TextView.class);
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.lbl_address, "field 'mAddress'", TextView.class);
    target.mZipCode = Utils.findRequiredViewAsType(source, R.id.lbl_zip_code, "field 'mZipCode'", TextView.class);
    target.mCity = Utils.findRequiredViewAsType(source, R.id.lbl_city, "field 'mCity'", TextView.class);
    target.mMail = Utils.findRequiredViewAsType(source, R.id.lbl_mail, "field 'mMail'", TextView.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.lbl_phone, "field 'mPhone'", TextView.class);
    target.mComment = Utils.findRequiredViewAsType(source, R.id.lbl_comment, "field 'mComment'", TextView.class);
    // The two cards are typed as CardView, so these ids must resolve to CardView instances.
    target.mCommentCard = Utils.findRequiredViewAsType(source, R.id.lbl_comment_card, "field 'mCommentCard'", CardView.class);
    target.mUrlCard = Utils.findRequiredViewAsType(source, R.id.lbl_url_card, "field 'mUrlCard'", CardView.class);
    target.mIconCenter = Utils.findRequiredViewAsType(source, R.id.icon_center_item, "field 'mIconCenter'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before its fields, so a repeated call throws IllegalStateException
    // instead of clearing a fragment again.
    TrainingCenterItemScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references means the fragment no longer holds the views it was bound to.
    target.mName = null;
    target.mUrl = null;
    target.mAddress = null;
    target.mZipCode = null;
    target.mCity = null;
    target.mMail = null;
    target.mPhone = null;
    target.mComment = null;
    target.mCommentCard = null;
    target.mUrlCard = null;
    target.mIconCenter = null;
  }
}
