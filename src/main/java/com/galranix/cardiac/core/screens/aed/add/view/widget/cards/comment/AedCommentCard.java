/*
 * Card on the AED form that displays the stored comment through an AedComment and lets the user
 * edit it in a dialog. initViews creates the widget and sets the title. build puts the widget into
 * the card's form and wires the edit icon and the header to showEditDialog. The dialog's OK
 * handler writes the form result back into value, and isModified compares the widget's bundle
 * against savedState, which the base card holds.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import unnamed.AlertDialogBuilder;
import unnamed.FormBuilder;
import androidx.core.content.ContextCompat;
import unnamed.ColorHelper;

/**
 * Card that shows the AED comment and edits it in a dialog. The confirmed result is kept in
 * value.
 */
public class AedCommentCard extends FormCard {

    /**
     * Created in initViews, and both build and isModified dereference it, so initViews must run
     * before either of them.
     */
    public AedComment commentWidget;

    public AedCommentCard(Context context) {
        super(context);
    }

    public AedCommentCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AedCommentCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void onEditClick(View v) {
        showEditDialog();
    }

    private void onHeaderClick(View v) {
        showEditDialog();
    }

    /**
     * A null result leaves the dialog open and value unchanged. Only a non-null result is
     * stored, applied and closes the dialog.
     */
    private void onDialogOk(FormView formView, DialogInterface dialog, int which) {
        Bundle comment = formView.getResult();
        if (comment != null) {
            value = comment;
            applyResult(comment);
            dialog.cancel();
        }
    }

    @Override
    public boolean isModified() {
        // True only when savedState and the widget's bundle are both non-null and their
        // descriptions differ; see AedComment.hasChanged.
        return commentWidget.hasChanged(savedState);
    }

    /**
     * Shows commentWidget filled from value. The edit icon and the header both open the same
     * dialog.
     */
    @Override
    public AedCommentCard build() {
        FormView formView = new FormView(context);
        formView
                .addField(commentWidget)
                .setValues(true, value)
                .build();
        super.setFormView(formView);
        super.setImage(context.getDrawable(R.drawable.ic_comment_detail));
        super.addIconButton(R.drawable.ic_mode_edit_black_24px, (v) -> this.onEditClick(v));
        super.setClickZoneListener( (v) -> this.onHeaderClick(v));
        super.setFieldViews(null);
        super.rebuild();

        return this;
    }

    /**
     * Each call builds a new form seeded from value. Text is only stored through OK, so edits
     * are lost when the dialog is cancelled.
     */
    public void showEditDialog() {
        // A fresh title view is made for each dialog, because an Android view that already has a
        // parent cannot be added to a second one.
        final View titleView = getTitleLayout();
        final FormView formView = new FormView(context);
        FormBuilder builder = formView.getFormBuilder();

        // This one params object is set on both formView and the wrapper below, so both get
        // MATCH_PARENT in each direction and 20-pixel margins on every side.
        LinearLayout.LayoutParams paramsLL = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        paramsLL.setMargins(20,20,20,20);
        formView.setLayoutParams(paramsLL);

        // Keyed AED_DESCRIPTION, the key AedComment reads and compares, with a hint string and an
        // error string.
        View commentField = builder.createField(
                "AED_DESCRIPTION",
                context.getString(R.string.aed_comment_card_hint),
                context.getString(R.string.aed_comment_card_error));
        formView
                .addField(commentField)
                .setValues(true, value)
                .build();

        final LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(paramsLL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);
        ll.setPadding(20,20,20,20);
        ll.addView(formView);
        AlertDialogBuilder.create(context, R.style.MyAlertDialogStyle)
                .setCustomTitle(titleView)
                .setView(ll)
                .setPositiveButton(R.string.ok, (dialog, which) -> onDialogOk(formView, dialog, which))
                .setCancelable(true)
                .show();
        // Runs after show so the field is on screen when it takes focus; toggleSoftInput with
        // SHOW_FORCED flips the keyboard's state, so it opens when it was hidden.
        commentField.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }


    public AedCommentCard withListener(FormCard.ValidityCallback callback) {
        // Narrows the base return type so callers can keep chaining on AedCommentCard.
        return (AedCommentCard) super.setValidityCallback(callback);
    }

    /**
     * Builds a header of white 20sp text on a colorPrimary strip with 20-pixel padding, with the
     * text set 20 pixels in from the left.
     */
    public View getTitleLayout() {
        TextView textView = new TextView(context);
        textView.setText(context.getString(R.string.aed_comment_card_alert_title));
        textView.setTextSize(20);
        LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsText.setMargins(20,0,0,0);
        textView.setLayoutParams(paramsText);
        textView.setTextColor(ContextCompat.getColor(context, android.R.color.white));

        LinearLayout llTextView = new LinearLayout(context);
        ColorHelper.applyColor(context, llTextView, R.color.colorPrimary);
        llTextView.setPadding(20,20,20,20);
        llTextView.addView(textView);
        return llTextView;
    }

    @Override
    public void initViews(Context context) {
        // Base setup runs first; context is then set here so the widget and the title string below
        // use the context passed in.
        super.initViews(context);
        this.context = context;
        this.commentWidget = new AedComment(context);
        super.setTitle(this.context.getString(R.string.aed_comment_card_title));
    }
}
