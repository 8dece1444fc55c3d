/*
 * Builds a card that shows an AED's name and edits it in a dialog. build() puts an AedName field
 * into the card's FormView with the card's current value. The edit icon and the header click zone
 * both open showEditDialog. That dialog builds a separate one-field form keyed "AED_NAME" and
 * prefilled from the same value. On OK, a non-null form result becomes the card's value and is
 * applied through applyResult. isModified asks the AedName widget whether savedState differs from
 * what it last displayed.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.name;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class AedNameCard extends FormCard {

    public AedName nameWidget;

    public AedNameCard(Context context) {
        super(context);
    }

    public AedNameCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AedNameCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        this.context = context;
        // Created here, before build(), because build() adds this exact widget to the form.
        this.nameWidget =  new AedName(this.context);
        super.setTitle(this.context.getString(R.string.aed_name_card_title));
    }

    private void onEditClick(View view) {
        this.showEditDialog();
    }

    private void onHeaderClick(View view) {
        this.showEditDialog();
    }

    // ----------------------------------------
    // Builder
    // ----------------------------------------

    public AedNameCard setListener(ValidityCallback validityCallback) {
        // Narrows the inherited setter's return type so calls can keep chaining on AedNameCard.
        return (AedNameCard) super.setValidityCallback(validityCallback);
    }

    @Override
    public AedNameCard build() {
        FormView formView = new FormView(this.context);
        // Uses the inherited value field, so a value set before build() is shown in the first
        // render.
        formView.addField(this.nameWidget).setValues(true, value).build();
        super.setFormView(formView);
        super.setImage(this.context.getDrawable(R.drawable.ic_name));
        // The edit icon and the header both lead to showEditDialog, so users can start editing
        // from either one.
        super.addIconButton(R.drawable.ic_mode_edit_black_24px, view -> this.onEditClick(view));
        super.setClickZoneListener(view -> this.onHeaderClick(view));
        super.setFieldViews(null);
        super.rebuild();

        return this;
    }

    // ----------------------------------------
    // FormCard implementation
    // ----------------------------------------

    @Override
    public boolean isModified() {
        // Delegates to AedName.hasChanged, which returns false when savedState is null or the
        // widget has not yet received a value.
        return this.nameWidget.hasChanged(this.savedState);
    }

    // ----------------------------------------
    // Dialog and listeners
    // ----------------------------------------

    public void showEditDialog() {
        // The title view is built fresh for each dialog.
        View titleLayout = this.getTitleLayout();

        FormView formView = new FormView(this.context);
        FormBuilder formBuilder = formView.getFormBuilder();

        LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The same layout params object is given to both the form and its wrapper, so both get the
        // 20px margins.
        viewLayoutParams.setMargins(20,20,20,20);
        formView.setLayoutParams(viewLayoutParams);
        // The field key matches the "AED_NAME" key the AedName widget reads, so the form result
        // can be applied to it.
        View nameField = formBuilder.createField("AED_NAME", this.context.getString(R.string.aed_name_card_hint), this.context.getString(R.string.aed_name_card_error));
        formView.addField(nameField).setValues(true, this.value).build();

        LinearLayout dialogLayout = new LinearLayout(this.context);
        dialogLayout.setLayoutParams(viewLayoutParams);
        dialogLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        dialogLayout.setPadding(20, 20, 20, 20);
        dialogLayout.addView(formView);

        AlertDialogBuilder.create(this.context, R.style.MyAlertDialogStyle)
                .setCustomTitle(titleLayout)
                .setView(dialogLayout)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> this.onDialogOk(formView, dialogInterface, i))
                .setCancelable(true)
                .show();

        // The field can only take focus after the dialog is shown. SHOW_FORCED then raises the
        // soft keyboard without the user tapping the field.
        nameField.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void onDialogOk(FormView formView, DialogInterface dialogInterface, int i) {
        Bundle result = formView.getResult();
        // A null result from getResult leaves value unchanged and skips applyResult and cancel.
        if (result != null) {
            this.value = result;
            this.applyResult(result);
            dialogInterface.cancel();
        }
    }

    /**
     * Builds a white 20sp title on a colorPrimary strip with 20px padding, used as the dialog's
     * custom header.
     */
    public View getTitleLayout() {
        TextView title = new TextView(this.context);
        title.setText(this.context.getString(R.string.aed_name_card_alert_title));
        title.setTextSize(20);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.setMargins(20, 0, 0, 0);
        title.setLayoutParams(textLayoutParams);
        title.setTextColor(ContextCompat.getColor(this.context, android.R.color.white));

        LinearLayout titleLayout = new LinearLayout(this.context);
        ColorHelper.applyColor(this.context, titleLayout, R.color.colorPrimary);
        titleLayout.setPadding(20, 20, 20, 20);
        titleLayout.addView(title);

        return titleLayout;
    }


}
