/*
 * Summary card for an AED's brand, model and child-pad data, with a dialog to edit them. initViews
 * creates an empty value bundle and an AedData widget. build wraps that widget in a FormView
 * holding the current value and sends both the edit icon and a header click to showEditDialog. The
 * dialog builds a brand spinner and a child-pad radio group prefilled from value. On OK the result
 * becomes the new value, with the selected Brand reduced to its int id, and is applied to the
 * card. isModified asks the widget to compare against the inherited savedState.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.data;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.domain.aed.Brand;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.RadioField;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.Spinner;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import unnamed.AlertDialogBuilder;
import unnamed.BrandUtils;
import unnamed.FragmentUtils;
import androidx.core.content.ContextCompat;
import unnamed.ColorHelper;

public class AedDataCard extends FormCard {
    /**
     * Created in initViews, shown inside the card by build, and the object isModified asks about
     * changes.
     */
    public AedData dataWidget;

    public AedDataCard(Context context) {
        super(context);
    }

    public AedDataCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AedDataCard(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * Runs from the dialog's positive button; alertForm is the FormView built for that same dialog
     * in showEditDialog.
     */
    private void onDataConfirmed(FormView alertForm, DialogInterface dialog, int which) {
        Bundle newResult = alertForm.getResult();

        // The spinner returns a Brand object; only its id is kept
        Brand b = (Brand) newResult.getSerializable("AED_BRAND");
        // If the result holds no Brand object, AED_BRAND is left as the form returned it.
        if (null != b) {
            int selectedBrand = b.getId();
            newResult.remove("AED_BRAND");
            newResult.putInt("AED_BRAND", selectedBrand);
        }

        // value is replaced by the form result before applyResult, so the next showEditDialog
        // prefills from the edited data.
        value = newResult;
        FragmentUtils.logBundle(newResult, "TEST_BRANDS");
        applyResult(newResult);
        dialog.cancel();
    }

    @Override
    public boolean isModified() {
        return dataWidget.hasChanged(savedState);
    }

    @Override
    public AedDataCard build() {
        FormView formView = new FormView(context);
        // build reads both dataWidget and value, so initViews must have run first.
        formView.addField(dataWidget).setValues(true, value).build();
        super.setFormView(formView);
        super.setImage(context.getDrawable(R.drawable.ic_specification));
        super.addIconButton(R.drawable.ic_mode_edit_black_24px, this::onEditClick);
        super.setClickZoneListener(this::onHeaderClick);
        super.setFieldViews(null);
        super.rebuild();
        return this;
    }

    // --- Edit form

    public void showEditDialog() {
        View editTitle = getTitleLayout();

        // The stored brand id is put back as a serializable value for the brand spinner
        int brandValue = value.getInt("AED_BRAND");
        value.remove("AED_BRAND");
        // This must happen before getAlertForm(), because its setValues() reads this bundle.
        value.putSerializable("AED_BRAND", brandValue);
        final FormView alertForm = getAlertForm();

        // The wrapper pads the form by 20 pixels on the left, top and bottom, with no right
        // padding.
        LinearLayout tmp = new LinearLayout(context);
        tmp.setPadding(20, 20, 0, 20);
        tmp.addView(alertForm);

        AlertDialogBuilder.create(context, R.style.MyAlertDialogStyle)
                .setCustomTitle(editTitle)
                .setView(tmp)
                .setPositiveButton(R.string.ok, (dialog, which) -> onDataConfirmed(alertForm, dialog, which))
                .setCancelable(true)
                .show();
    }

    /**
     * Casts the inherited setter's result to this card type so setup calls can be chained.
     */
    public AedDataCard withAction(ValidityCallback actionCallback) {
        return (AedDataCard) super.setValidityCallback(actionCallback);
    }

    /**
     * Builds a new form on every call, so each dialog starts from the current value and not from
     * an earlier dialog's state.
     */
    public FormView getAlertForm() {
        FormView fv = new FormView(context);
        ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(20, 20, 20, 20);
        fv.setLayoutParams(lp);
        fv.getFormBuilder();

        // Debug log
        FragmentUtils.logBundle(value, "TEST_DATACARD");

        fv
                .addField(getBrandField())
                .addField(new RadioField(context)
                        .setTitle(context.getString(R.string.aed_general_provides_child_pad))
                        .withResultKey("AED_CHILD_PAD")
                        .setChoiceLabels(new String[]{
                                context.getString(R.string.aed_general_not_known),
                                context.getString(R.string.no),
                                context.getString(R.string.yes)
                        })
                        .setOptionIds(new int[]{-1, 0, 1}))
                .setValues(true, value)
                .build();
        return fv;
    }

    public View getBrandField() {
        // The Brand array and the name array come from separate BrandUtils calls and are passed
        // together to withItems, so items pair with labels by position.
        Brand[] model = BrandUtils.getBrands(context);
        String[] labels = BrandUtils.getBrandNames(context);

        // SpinnerBrand is used so that setValue can match a stored int id to a Brand entry;
        // clearing is turned off for this field.
        Spinner brandSpinner = (SpinnerBrand) new SpinnerBrand<>(context)
                .withLabel(context.getString(R.string.aed_data_card_brand_selection))
                .withColor(R.color.colorPrimary)
                .withResultKey("AED_BRAND")
                .withItems(labels, model)
                .setClearable(false);
        brandSpinner.build();
        return brandSpinner;
    }

    /**
     * Builds the dialog header: a 20sp title in white on a strip coloured with colorPrimary,
     * padded by 20 on each side.
     */
    public View getTitleLayout() {
        TextView title = new TextView(context);
        title.setText(context.getString(R.string.aed_data_card_title));
        title.setTextSize(20);
        ViewGroup.MarginLayoutParams paramsTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsTitle.setMargins(20, 0, 0, 0);

        title.setLayoutParams(paramsTitle);
        title.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        LinearLayout tmpTitle;
        tmpTitle = new LinearLayout(context);
        ColorHelper.applyColor(context, tmpTitle, R.color.colorPrimary);
        tmpTitle.setPadding(20, 20, 20, 20);
        tmpTitle.addView(title);
        return tmpTitle;
    }


    /**
     * context and value are set before AedData is created, because build and showEditDialog depend
     * on both; the title is set last.
     */
    @Override
    public void initViews(Context context) {
        // ---- Super
        super.initViews(context);

        // --- This Class scope
        this.context = context;
        value = new Bundle();
        dataWidget = new AedData(this.context);
        super.setTitle(this.context.getString(R.string.aed_data_card_title));
    }
}
