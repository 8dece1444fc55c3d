/*
 * Read-only card body showing where an AED sits and how it can be reached, as two labelled text
 * rows. setValue copies the AED_PROPERTY and AED_WHERE ints into the widget's own value bundle and
 * turns each into text. AED_PROPERTY goes through accessibilityText into the accessibility row,
 * and AED_WHERE goes through propertyText into the property row. hasChanged compares the same two
 * keys against another bundle. initView runs from every constructor, inflating the layout before
 * any value is set.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.general;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.TextInfo;

import unnamed.FieldValidator;

public class AedGeneral extends FieldWidget {
    public TextInfo propertyField;
    public TextInfo accessibilityField;
    public LinearLayout container;

    public AedGeneral(Context context) {
        super(context);
        initView(context);
    }

    public AedGeneral(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AedGeneral(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void setValue(Bundle values) {

        // A null bundle keeps the previous value and text.
        if (values != null) {
            // A fresh bundle holding only the two keys replaces value; a missing key reads as 0,
            // which both text mappers show as not specified.
            value = new Bundle();
            int accValue = values.getInt("AED_PROPERTY");
            value.putInt("AED_PROPERTY", accValue);
            String accText = accessibilityText(accValue);

            int propValue = values.getInt("AED_WHERE");
            value.putInt("AED_WHERE", propValue);
            String propText = propertyText(propValue);

            propertyField.setText(propText);
            accessibilityField.setText(accText);
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void setValidator(FieldValidator validator) {

    }

    @Override
    public Bundle getValue() {
        return value;
    }

    @Override
    public boolean hasChanged(Bundle bundle) {
        // Returns false when no bundle is given, and before setValue has filled value.
        if (bundle == null || value == null) {
            return false;
        }
        // Example: a saved AED_PROPERTY of 1 against a current 2 returns true at once; the method
        // returns false only when both keys match.
        int accessibilityBundleValue = bundle.getInt("AED_PROPERTY");
        int accessibilityValue = value.getInt("AED_PROPERTY");
        if (accessibilityBundleValue != accessibilityValue) {
            return true;
        }

        int propertyBundleValue = bundle.getInt("AED_WHERE");
        int propertyValue = value.getInt("AED_WHERE");
        if (propertyBundleValue != propertyValue) {
            return true;
        }
        return false;
    }

    /**
     * Turns an AED_PROPERTY code into text: 1 is internal, 2 is external, and anything else,
     * including -1 and 0, is the not-specified string.
     */
    public String accessibilityText(int value) {
        switch (value) {
            case 2:
                return context.getString(R.string.aed_general_external);
            case 1:
                return context.getString(R.string.aed_general_internal);
            case -1:
            default:
                return context.getString(R.string.aed_general_card_not_specified);
        }
    }

    /**
     * Turns an AED_WHERE code into text: 1 is private, 2 is public, and any other code is the
     * not-specified string.
     */
    public String propertyText(int value) {
        switch (value) {
            case 1:
                return context.getString(R.string.accessibility_private);
            case 2:
                return context.getString(R.string.accessibility_public);
            case -1:
            default:
                return context.getString(R.string.aed_general_card_not_specified);
        }
    }

    public void initView(Context context) {
        // Context is kept in the field so the text mappers can resolve strings later.
        this.context = context;
        View.inflate(context, R.layout.frag_aed_detail_general, this);
        container = findViewById(R.id.mainLayout);
        accessibilityField = container.findViewById(R.id.accessibility);
        propertyField = container.findViewById(R.id.property);

        propertyField.setLabel(this.context.getString(R.string.aed_general_property));
        // Each row's result key matches the bundle key its text comes from in setValue.
        propertyField.setResultKey("AED_WHERE");
        accessibilityField.setResultKey("AED_PROPERTY");
        accessibilityField.setLabel(this.context.getString(R.string.aed_general_accessibility));
    }
}
