/*
 * Summary card for an AED's location data, with a dialog to edit it. initViews creates an empty
 * value bundle and an AedGeneral widget. build shows that widget in a FormView filled from value
 * and sends both the edit icon and a header click to showEditDialog. The dialog holds two radio
 * groups built from value; on OK the form result replaces value and is applied to the card.
 * isModified compares the widget's current value with the inherited savedState.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.general;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.RadioField;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import unnamed.AlertDialogBuilder;
import androidx.core.content.ContextCompat;
import unnamed.ColorHelper;

public class AedGeneralCard extends FormCard {
    public AedGeneral generalWidget;

    public AedGeneralCard(Context context) {
        super(context);
    }

    public AedGeneralCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AedGeneralCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // --- Listeners

    private void onEditClick(View view) {
        showEditDialog();
    }

    private void onHeaderClick(View view) {
        showEditDialog();
    }

    /**
     * A null result leaves value and the card unchanged and does not call cancel on the dialog.
     */
    private void onDialogConfirmed(FormView formView, DialogInterface dialog, int which) {
        Bundle newResult = formView.getResult();
        if (newResult != null) {
            value = newResult;
            applyResult(newResult);
            dialog.cancel();
        }
    }

    @Override
    public boolean isModified() {
        return generalWidget.hasChanged(savedState);
    }

    @Override
    public AedGeneralCard build() {
        // build reads generalWidget and value, so initViews must have run first.
        FormView formView = new FormView(context);
        formView
                .addField(generalWidget)
                .setValues(true, value)
                .build();

        super.setImage(context.getDrawable(R.drawable.ic_location_pin));
        super.setFormView(formView);
        super.addIconButton(R.drawable.ic_mode_edit_black_24px, this::onEditClick);
        super.setClickZoneListener(this::onHeaderClick);
        super.setFieldViews(null);
        super.rebuild();
        return this;
    }

    // --- Edit form

    public FormView buildForm(LinearLayout.LayoutParams lp) {
        FormView fv = new FormView(context);
        fv.setLayoutParams(lp);
        fv.addField(new RadioField(context)
                .withResultKey("AED_WHERE")
                .setTitle(context.getString(R.string.aed_general_property))
                .setChoiceLabels(new String[]{
                        context.getString(R.string.aed_general_not_known),
                        context.getString(R.string.accessibility_private),
                        context.getString(R.string.accessibility_public)
                })
                .setOptionIds(new int[]{0, 1, 2}))
                .addField(new RadioField(context)
                        .setTitle(context.getString(R.string.aed_general_accessibility))
                        .withResultKey("AED_PROPERTY")
                        .setChoiceLabels(new String[]{
                                context.getString(R.string.aed_general_not_known),
                                context.getString(R.string.aed_general_internal),
                                context.getString(R.string.aed_general_external)
                        })
                        .setOptionIds(new int[]{0, 1, 2}))
                .setValues(true, value)
                .build();
        return fv;
    }

    public void showEditDialog() {
        View editTitle = getTitleLayout();
        // The same params object is set on both the form and its wrapper.
        LinearLayout.LayoutParams params = getLayoutParams();
        FormView formView = buildForm(params);

        LinearLayout llWrapper = new LinearLayout(context);
        llWrapper.setLayoutParams(params);
        llWrapper.setGravity(Gravity.CENTER_HORIZONTAL);
        llWrapper.setPadding(20, 20, 20, 20);
        llWrapper.addView(formView);

        AlertDialogBuilder.create(context, R.style.MyAlertDialogStyle)
                .setCustomTitle(editTitle)
                .setView(llWrapper)
                .setPositiveButton(R.string.ok, (dialog, which) -> onDialogConfirmed(formView, dialog, which))
                .setCancelable(true)
                .show();
    }

    /**
     * Because this overrides View.getLayoutParams, any caller, the framework included, gets a new
     * MATCH_PARENT by MATCH_PARENT object on each call rather than the params set on the card.
     */
    @Override
    public LinearLayout.LayoutParams getLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Header for the edit dialog: 20sp white title text on a colorPrimary strip with 20 padding on
     * each side, rebuilt each time the dialog opens.
     */
    public View getTitleLayout() {
        TextView title = new TextView(context);
        title.setText(context.getString(R.string.aed_general_alert_title));
        title.setTextSize(20);
        ViewGroup.MarginLayoutParams paramsTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsTitle.setMargins(20, 0, 0, 0);

        title.setLayoutParams(paramsTitle);
        title.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        LinearLayout tmpTitle = new LinearLayout(context);
        ColorHelper.applyColor(context, tmpTitle, R.color.colorPrimary);
        tmpTitle.setPadding(20, 20, 20, 20);
        tmpTitle.addView(title);
        return tmpTitle;
    }

    /**
     * Casts the inherited setter's result to this card type so setup calls can be chained.
     */
    public AedGeneralCard withAction(ValidityCallback actionCallback) {
        return (AedGeneralCard) super.setValidityCallback(actionCallback);
    }

    /**
     * context and value are set before AedGeneral is created, because build and showEditDialog
     * rely on both.
     */
    @Override
    public void initViews(Context context) {
        // ---- Super
        super.initViews(context);

        // --- This Class scope
        this.context = context;
        value = new Bundle();
        generalWidget = new AedGeneral(this.context);
        super.setTitle(this.context.getString(R.string.aed_general_card_title));
    }
}
