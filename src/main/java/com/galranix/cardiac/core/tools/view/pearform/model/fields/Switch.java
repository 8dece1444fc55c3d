package com.galranix.cardiac.core.tools.view.pearform.model.fields;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;

import unnamed.FieldValidator;

/**
 * On/off field: a switch whose text is the label. Its value is the checked state (a boolean)
 * under resultKey.
 */
public class Switch extends FieldWidget {

    public SwitchCompat switchButton;

    public Switch(Context context) {
        super(context);
        initViews();
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public Switch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.form_switch_field, this);
        switchButton = findViewById(R.id.switchButton);
    }

    /** The label beside the switch. */
    public void setText(String text) {
        switchButton.setText(text);
    }

    public void setChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    private boolean isChecked() {
        return switchButton.isChecked();
    }

    /**
     * Replaces any previous listener. setChecked and setValue also call it when the state changes
     * (then the button is not pressed).
     */
    public void setOnCheckedChanged(CompoundButton.OnCheckedChangeListener listener) {
        switchButton.setOnCheckedChangeListener(listener);
    }

    /** A bundle without the key leaves the switch as it is. */
    @Override
    public void setValue(Bundle value) {
        if (value != null && resultKey != null && value.containsKey(resultKey)) {
            setChecked(value.getBoolean(resultKey));
        }
    }

    @Override
    public Bundle getValue() {
        Bundle result = new Bundle();
        result.putBoolean(resultKey, isChecked());
        return result;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void reset() {
        setChecked(false);
    }

    @Override
    public void setValidator(FieldValidator validator) {
    }

    @Override
    public void enable() {
        switchButton.setEnabled(true);
    }

    @Override
    public void disable() {
        switchButton.setEnabled(false);
    }
}
