/*
 * Card on the AED form for the nearest landline contact: it shows an AedContact and an info line,
 * and edits the number in a dialog. initViews creates the widget and sets the title. build places
 * the widget and the info text in the card's form and sends both the edit icon and the header to
 * showEditDialog. The OK handler stores a non-null form result in value and applies it, and
 * isModified compares the widget's bundle with savedState from the base card.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.contact;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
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
import unnamed.MarkerIcons;
import androidx.core.content.ContextCompat;
import unnamed.ColorHelper;

public class AedContactCard extends FormCard {

    /**
     * Created in initViews and used by build and isModified, so initViews must run before either
     * of them.
     */
    public AedContact contactWidget;


    public AedContactCard(Context context) {
        super(context);
    }

    public AedContactCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AedContactCard(Context context, AttributeSet attrs, int defStyleAttr) {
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
        Bundle contact = formView.getResult();
        if (contact != null) {
            value = contact;
            applyResult(contact);
            dialog.cancel();
        }
    }

    @Override
    public boolean isModified() {
        // True only when savedState and the widget's bundle are both non-null and their phone
        // numbers differ.
        return contactWidget.hasChanged(savedState);
    }

    @Override
    public AedContactCard build() {
        FormView formView = new FormView(context);
        formView
                .addField(contactWidget)
                .addField(getBottomTextView())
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
     * Each call builds a new form seeded from value. Changes are only stored through OK, so a
     * cancelled dialog leaves the card as it was.
     */
    public void showEditDialog() {
        // A new title view is made for each dialog, because a view that already has a parent
        // cannot join a second dialog.
        final View titleView = getTitleLayout();
        final FormView formView = new FormView(context);
        FormBuilder builder = formView.getFormBuilder();

        // One params object is shared by formView and the wrapper: MATCH_PARENT in both directions
        // with 20-pixel margins on every side.
        LinearLayout.LayoutParams paramsLL = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        paramsLL.setMargins(20,20,20,20);
        formView.setLayoutParams(paramsLL);

        // Keyed AED_PHONE_CONTACT, the key AedContact reads and compares, with a hint string and
        // an error string.
        View contactField = builder.createField(
                "AED_PHONE_CONTACT",
                getContext().getString(R.string.nearest_landline),
                getContext().getString(R.string.nearest_landline_error));
        formView
                .addField(contactField)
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
        // After show, the field takes focus, and toggleSoftInput with SHOW_FORCED flips the
        // keyboard open when it was hidden.
        contactField.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public AedContactCard withListener(FormCard.ValidityCallback callback) {
        // Narrows the base return type so calls can chain on AedContactCard.
        return (AedContactCard) super.setValidityCallback(callback);
    }

    /**
     * Info line with the landline hint text and an info icon tinted light blue, drawn at its left
     * as a compound drawable.
     */
    public TextView getBottomTextView() {
        TextView bottomInfo = new TextView(context);
        bottomInfo.setText(R.string.nearest_landline_info);

        Drawable resourceImage = MarkerIcons.getDrawable2(context, R.drawable.ic_report_info);
        resourceImage.setTint(context.getResources().getColor(R.color.ligth_blue_info));

        bottomInfo.setCompoundDrawablesWithIntrinsicBounds(resourceImage, null, null, null);
        return bottomInfo;
    }

    /**
     * Header of white 20sp text on a colorPrimary strip with 20-pixel padding; its text is the
     * contact string, not the card title set in initViews.
     */
    public View getTitleLayout() {
        TextView textView = new TextView(context);
        textView.setText(getContext().getString(R.string.firstresponder_bt_contact));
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
        // Base setup runs first, then the widget and the title are created, and both use the
        // context passed here.
        super.initViews(context);
        this.context = context;
        this.contactWidget = new AedContact(context);
        super.setTitle(getContext().getString(R.string.nearest_landline_title));
    }
}
