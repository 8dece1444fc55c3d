package com.galranix.cardiac.core.tools.view.pearform.model.fields.material;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import unnamed.FieldValidator;

/**
 * Text field: a material text input whose floating hint is the label. Its value is the typed text
 * under resultKey. It is valid when its validator (if any) accepts the input; otherwise the error
 * text shows under it.
 */
public class MaterialText extends FieldWidget {

    /** Check of the typed text, e.g. not empty or a well-formed e-mail address. */
    public interface Validator {
        boolean validate(TextInputEditText input);
    }

    public TextInputLayout inputLayout;
    public TextInputEditText editText;
    public String label;
    public String errorMessage;
    public Validator validator;
    public FieldValidator fieldValidator;

    public MaterialText(Context context) {
        super(context);
        initViews();
    }

    public MaterialText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MaterialText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.form_material_text_field, this);
        inputLayout = findViewById(R.id.inputLayout);
        editText = findViewById(R.id.editText);
    }

    /** Floating label above the text. */
    public MaterialText setLabel(String label) {
        this.label = label;
        inputLayout.setHint(label);
        return this;
    }

    /**
     * Example of what to type. Without a label it is the input's hint; with one, it shows in the
     * empty input once the label has floated up.
     */
    public MaterialText setHint(String hint) {
        if (label == null) {
            inputLayout.setHint(hint);
        } else {
            inputLayout.setPlaceholderText(hint);
        }
        return this;
    }

    /** Text shown under the input while it is not valid. */
    public MaterialText setError(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public MaterialText setInputValidator(Validator validator) {
        this.validator = validator;
        return this;
    }

    public MaterialText setInputType(int inputType) {
        editText.setInputType(inputType);
        return this;
    }

    public String getStringValue() {
        return editText.getText() == null ? "" : editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    @Override
    public void setValue(Bundle value) {
        if (value != null && resultKey != null && value.containsKey(resultKey)) {
            Object stored = value.get(resultKey);
            setText(stored == null ? null : String.valueOf(stored));
        }
    }

    @Override
    public Bundle getValue() {
        Bundle result = new Bundle();
        result.putString(resultKey, getStringValue());
        return result;
    }

    @Override
    public boolean isValid() {
        boolean valid = (validator == null || validator.validate(editText))
                && (fieldValidator == null || fieldValidator.validate(getValue()));
        showError(!valid);
        return valid;
    }

    public void showError(boolean show) {
        inputLayout.setError(show ? (errorMessage != null ? errorMessage : "") : null);
        if (!show) {
            inputLayout.setErrorEnabled(false);
        }
    }

    @Override
    public void reset() {
        editText.setText("");
        showError(false);
    }

    @Override
    public void setValidator(FieldValidator validator) {
        this.fieldValidator = validator;
    }

    @Override
    public void enable() {
        editText.setEnabled(true);
    }

    @Override
    public void disable() {
        editText.setEnabled(false);
    }
}
