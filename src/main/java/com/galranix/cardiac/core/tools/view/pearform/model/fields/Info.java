package com.galranix.cardiac.core.tools.view.pearform.model.fields;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;

import unnamed.FieldValidator;

/**
 * Read-only field: a text with an info icon before it. Its value is the text under resultKey.
 * TextInfo is the same field with a label instead of the icon.
 */
public class Info extends FieldWidget {

    public TextView textView;

    public Info(Context context) {
        super(context);
        initViews();
    }

    public Info(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public Info(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), getLayoutId(), this);
        textView = findViewById(R.id.infoText);
    }

    /** The layout holding the text (R.id.infoText); TextInfo adds a label above it. */
    protected int getLayoutId() {
        return R.layout.form_info_field;
    }

    public void setText(String text) {
        textView.setText(text);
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
        result.putString(resultKey, textView.getText().toString());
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
