package com.galranix.cardiac.core.tools.view.pearform.model.fields;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;

import unnamed.FieldValidator;

/**
 * Read-only field: a value under a small label. Its value is the shown text under resultKey.
 */
public class TextInfo extends FieldWidget {

    public TextView labelView;
    public TextView textView;

    public TextInfo(Context context) {
        super(context);
        initViews();
    }

    public TextInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TextInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.form_text_info_field, this);
        labelView = findViewById(R.id.infoLabel);
        textView = findViewById(R.id.infoText);
    }

    /** A null label hides the label line. */
    public void setLabel(String label) {
        labelView.setText(label);
        labelView.setVisibility(label == null ? GONE : VISIBLE);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    private String getText() {
        return textView.getText().toString();
    }

    /** Draws the field again with the label and text it holds now. */
    public void refresh() {
        invalidate();
        requestLayout();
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
        result.putString(resultKey, getText());
        return result;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void reset() {
        setText("");
    }

    @Override
    public void setValidator(FieldValidator validator) {
    }
}
