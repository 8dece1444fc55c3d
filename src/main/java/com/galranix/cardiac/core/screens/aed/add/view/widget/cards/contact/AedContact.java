/*
 * Read-only card body that shows an AED's nearest landline number, kept under AED_PHONE_CONTACT in
 * the inherited value bundle. setValue copies only that entry into a fresh bundle and shows it.
 * getValue returns the bundle after dropping a number that holds an 'X', and hasChanged compares a
 * caller's bundle with it. Validation and reset do nothing, so isValid always returns true.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.contact;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.TextInfo;

import java.util.Objects;
import unnamed.FieldValidator;

public class AedContact extends FieldWidget {

    public LinearLayout mainLayout;
    public TextInfo phoneInfo;

    public AedContact(Context context) {
        super(context);
        initView(context);
    }

    public AedContact(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AedContact(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    public void reset() {}

    @Override
    public void setValidator(FieldValidator v) {}

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public Bundle getValue() {
        // Drop a phone number that contains an 'X'
        if (value.getString("AED_PHONE_CONTACT") != null && value.getString("AED_PHONE_CONTACT").indexOf('X') != -1) {
            value.remove("AED_PHONE_CONTACT");
        }
        return value;
    }

    @Override
    public boolean hasChanged(Bundle value) {
        // The parameter shadows the field, so this.value is the widget's own bundle. If either
        // bundle is null the result is false.
        return value != null
                && this.value != null
                && !Objects.equals(
                value.getString("AED_PHONE_CONTACT"),
                this.value.getString("AED_PHONE_CONTACT"));

    }

    @Override
    public void setValue(Bundle state) {

        // A null state keeps the previous bundle and text.
        if (state != null) {
            value = new Bundle();

            String landlineContact = state.getString("AED_PHONE_CONTACT");
            value.putString("AED_PHONE_CONTACT", landlineContact);

            phoneInfo.setText(landlineContact);
        }
    }

    public void initView(Context c) {
        context = c;
        View.inflate(context, R.layout.frag_aed_detail_contact, this);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        phoneInfo = (TextInfo) mainLayout.findViewById(R.id.phone);
        // Uses the same key that getValue and setValue work with.
        phoneInfo.setResultKey("AED_PHONE_CONTACT");
        phoneInfo.setLabel(null);
        phoneInfo.refresh();
    }
}
