/*
 * Read-only card body that shows an AED's brand and child-pad setting as two labelled text rows
 * inflated from a layout. setValue copies the brand id, model and child-pad flag from the incoming
 * bundle into the widget's own value bundle. It then renders them: the brand by looking up its
 * name, and the flag through childPadText. getValue hands that bundle back, and hasChanged
 * compares it key by key with another bundle. initView runs from every constructor, so the rows
 * exist before any setValue call.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.data;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galranix.cardiac.R;
import com.galranix.cardiac.domain.aed.Brand;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.TextInfo;

import unnamed.BrandUtils;
import unnamed.FieldValidator;
import java.util.Objects;

public class AedData extends FieldWidget {
    /**
     * Row bound to R.id.brand in initView; it shows the brand name looked up from the id, never
     * the id itself.
     */
    public TextInfo brandField;
    public TextInfo childPadField;
    public LinearLayout container;

    public AedData(Context context) {
        super(context);
        initView(context);
    }

    public AedData(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AedData(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void setValue(Bundle values) {
        // A null bundle leaves both the stored value and the displayed text as they were.
        if (values != null) {

            // Brand data
            String model = values.getString("AED_MODEL");
            int brandId = values.getInt("AED_BRAND");
            // value is replaced, not merged, so only these three keys remain; a missing int key
            // reads as 0 and a missing model as null.
            value = new Bundle();
            value.putString("AED_MODEL", model);
            value.putInt("AED_BRAND", brandId);

            Brand brand = BrandUtils.findById(context, brandId);
            // When no brand matches the id, the row keeps whatever text it showed before.
            if (brand != null) {
                brandField.setText(brand.getName());
            }

            int hasChildPadValue = values.getInt("AED_CHILD_PAD");
            value.putInt("AED_CHILD_PAD", hasChildPadValue);
            // For example, a stored 1 shows the yes string, while -1 or an unlisted value such as
            // 5 shows the not-known string.
            String hasChildPadText = childPadText(hasChildPadValue);
            childPadField.setText(hasChildPadText);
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
        // Before setValue has run, value is null and the widget reports no change.
        if (bundle == null || value == null) {
            return false;
        }
        // Checks short-circuit: a brand difference returns true before the child-pad flag or the
        // model is read, and absent keys compare as 0.
        int brandBundle = bundle.getInt("AED_BRAND");
        int brandValue = value.getInt("AED_BRAND");
        if (brandBundle != brandValue) {
            return true;
        }

        int childPadBundleValue = bundle.getInt("AED_CHILD_PAD");
        int childPadValue = value.getInt("AED_CHILD_PAD");
        if (childPadBundleValue != childPadValue) {
            return true;
        }

        String modelBundle = bundle.getString("AED_MODEL");
        value.putString("AED_MODEL", modelBundle);
        String modelValue = value.getString("AED_MODEL");
        return !Objects.equals(modelBundle, modelValue);
    }

    /**
     * Maps the flag values -1, 0 and 1 used by the card's edit radio group to display text; every
     * other value falls into the not-known branch.
     */
    public String childPadText(int value) {
        switch (value) {
            case 0:
                return context.getString(R.string.no);
            case 1:
                return context.getString(R.string.yes);
            case -1:
            default:
                return context.getString(R.string.aed_general_not_known);
        }
    }

    public void initView(Context context) {
        // context is stored first because childPadText and setValue read it later through the
        // field.
        this.context = context;
        View.inflate(context, R.layout.frag_aed_detail_data, this);
        container = findViewById(R.id.mainLayout);
        brandField = container.findViewById(R.id.brand);
        childPadField = container.findViewById(R.id.childPad);

        brandField.setLabel(this.context.getString(R.string.brand));
        // Only the child-pad row gets a result key; the brand row is left without one.
        childPadField.setResultKey("AED_CHILD_PAD");
        childPadField.setLabel(this.context.getString(R.string.child_pads));
    }
}
