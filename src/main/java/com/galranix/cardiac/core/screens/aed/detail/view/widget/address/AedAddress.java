/*
 * Form field widget that inflates an address layout with eight labelled TextInfo sub-fields, each
 * tagged with its own result key. Every constructor calls initViews after super, so the sub-fields
 * are looked up before setValue or getValue can run. setValue copies eight keyed strings into a
 * snapshot and into the views. getValue instead merges what the sub-fields currently hold, and
 * hasChanged compares a saved bundle with the snapshot. Validation, the validator and reset do
 * nothing, so the widget always reports itself valid.
 */
package com.galranix.cardiac.core.screens.aed.detail.view.widget.address;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.TextInfo;

import unnamed.BundleUtils;
import unnamed.FieldValidator;

/**
 * Aed address
 */

public class AedAddress extends FieldWidget {


    /**
     * Init views
     *
     * @param context
     */
    public AedAddress(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Constructor with attributes
     *
     * @param context
     * @param attrs
     */
    public AedAddress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Constructor with attributes and defStyle attr
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public AedAddress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * These fields have no initializers, so the references initViews stores during construction
     * are not overwritten afterwards.
     */
    public TextInfo zipCode;

    public TextInfo city;

    public TextInfo state;

    public TextInfo country;

    public TextInfo firstAddress;

    public TextInfo secondAddress;

    public TextInfo building;

    public TextInfo floor;

    @Override
    public void setValue(Bundle values) {
        if (values != null) {
            // The snapshot is replaced on every non-null call, so hasChanged compares against the
            // latest values set. A null bundle leaves both the snapshot and the views untouched.
            this.value = new Bundle();

            // keys and views are parallel arrays: index 2 pairs "ZIP_CODE" with zipCode. A key
            // missing from the bundle gives null, which is stored in the snapshot and passed to
            // setText.
            String[] keys = {"FIRST_ADDRESS", "SECOND_ADDRESS", "ZIP_CODE", "CITY", "STATE", "COUNTRY", "BUILDING", "FLOOR"};
            TextInfo[] views = {firstAddress, secondAddress, zipCode, city, state, country, building, floor};
            for (int i = 0; i < views.length; i++) {
                String value = values.getString(keys[i]);
                this.value.putString(keys[i], value);
                // Skips a sub-field that initViews did not find, but its key still goes into the
                // snapshot.
                if (views[i] != null) {
                    views[i].setText(value);
                }
            }
        }
    }

    @Override
    public boolean isValid() {
        // No sub-field is checked, so this widget never blocks form submission.
        return true;
    }

    @Override
    public void setValidator(FieldValidator validator) {
    }

    @Override
    public void reset() {

    }

    @Override
    public Bundle getValue() {
        // Reads the live sub-field values, not the snapshot from setValue, so edits made in the
        // views show up here. Each sub-field adds its own result key. If two used the same key,
        // the later putAll would win.
        Bundle bundle = new Bundle();
        bundle.putAll(city.getValue());
        bundle.putAll(firstAddress.getValue());
        bundle.putAll(secondAddress.getValue());
        bundle.putAll(zipCode.getValue());
        bundle.putAll(state.getValue());
        bundle.putAll(country.getValue());
        bundle.putAll(building.getValue());
        bundle.putAll(floor.getValue());
        return bundle;
    }

    @Override
    public boolean hasChanged(Bundle savedState) {
        // Uses the same eight keys as setValue, so the check covers exactly the values the
        // snapshot holds.
        String[] keys = {"FIRST_ADDRESS", "SECOND_ADDRESS", "ZIP_CODE", "CITY", "STATE", "COUNTRY", "BUILDING", "FLOOR"};
        return BundleUtils.hasChanges(savedState, this.value, keys);
    }

    /**
     * Init views
     *
     * @param context
     */
    public void initViews(Context context) {
        this.context = context;
        // The layout is attached to this widget itself, which is why the findViewById calls below
        // find the sub-fields.
        inflate(context, R.layout.frag_aed_detail_address, this);
        firstAddress = findViewById(R.id.firstAddress);
        secondAddress = findViewById(R.id.secondAddress);
        zipCode = findViewById(R.id.zipCode);
        city = findViewById(R.id.city);
        state = findViewById(R.id.state);
        country = findViewById(R.id.country);
        building = findViewById(R.id.building);
        floor = findViewById(R.id.floor);

        // The first address line reuses the card title string as its label.
        firstAddress.setLabel(getContext().getString(R.string.aed_address_card_title));
        // These result keys must match the key arrays in setValue and hasChanged.
        firstAddress.setResultKey("FIRST_ADDRESS");
        secondAddress.setLabel(getContext().getString(R.string.aed_address_card_second));
        secondAddress.setResultKey("SECOND_ADDRESS");
        zipCode.setResultKey("ZIP_CODE");
        zipCode.setLabel(this.context.getString(R.string.aed_address_card_zip_code));
        city.setResultKey("CITY");
        city.setLabel(this.context.getString(R.string.aed_address_card_city));
        state.setResultKey("STATE");
        state.setLabel(this.context.getString(R.string.aed_address_card_state));
        country.setResultKey("COUNTRY");
        country.setLabel(this.context.getString(R.string.aed_address_card_country));
        building.setResultKey("BUILDING");
        building.setLabel(this.context.getString(R.string.aed_address_card_building));
        floor.setResultKey("FLOOR");
        floor.setLabel(this.context.getString(R.string.aed_address_card_floor));

    }
}
