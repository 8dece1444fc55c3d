/*
 * Shows an AED's name in a form field and keeps a copy of the name and description for change
 * checks. setValue copies only the "AED_NAME" and "AED_DESCRIPTION" keys into a fresh bundle and
 * puts the name into the text field. hasChanged compares a given bundle against that copy.
 * Validation, validators and reset do nothing.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.name;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.TextInfo;

import unnamed.FieldValidator;
import java.util.Objects;

public class AedName extends FieldWidget {

    /**
     * Null until setValue gets a non-null bundle. Before that, getValue returns null and
     * hasChanged returns false.
     */
    public Bundle nameBundle;
    public LinearLayout layout;
    public TextInfo nameField;

    public AedName(Context context) {
        super(context);
        initView(context);
    }

    public AedName(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AedName(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    // ----------------------------------------
    // FieldWidget implementation
    // ----------------------------------------

    @Override
    public Bundle getValue() {
        return this.nameBundle;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void setValidator(FieldValidator validator) {
        // Do nothing
    }

    @Override
    public void reset() {
        // Do nothing
    }

    @Override
    public void setValue(Bundle value) {
        if (value != null) {
            // A new bundle each time, so other keys in the caller's bundle are dropped and later
            // edits to it do not affect this copy. The description is stored but never displayed.
            this.nameBundle = new Bundle();
            String name = value.getString("AED_NAME");
            String description = value.getString("AED_DESCRIPTION");
            this.nameBundle.putString("AED_NAME", name);
            this.nameBundle.putString("AED_DESCRIPTION", description);
            nameField.setText(name);
        }
    }

    @Override
    public boolean hasChanged(Bundle value) {
        boolean result = false;
        // If either bundle is null the answer is "unchanged". The name is checked first, and the
        // description only when the names match. Example: saved name "A" with description "x",
        // given name "A" with description "y", gives true. Objects.equals treats two missing
        // values as equal.
        if (value != null && this.nameBundle != null) {
            String name = value.getString("AED_NAME");
            String savedName = this.nameBundle.getString("AED_NAME");
            if (!Objects.equals(name, savedName)) {
                result = true;
            } else {
                String description = value.getString("AED_DESCRIPTION");
                String savedDescription = this.nameBundle.getString("AED_DESCRIPTION");
                if (!Objects.equals(description, savedDescription)) {
                    result = true;
                }
            }
        }
        return result;
    }

    // ----------------------------------------
    // Methods
    // ----------------------------------------

    public void initView(Context context) {
        this.context = context;
        View.inflate(context, R.layout.frag_aed_detail_name, this);
        this.layout = findViewById(R.id.mainLayout);
        this.nameField = this.layout.findViewById(R.id.name);
        // Clears the TextInfo label so only the name text shows in the card.
        this.nameField.setLabel(null);

    }
}
