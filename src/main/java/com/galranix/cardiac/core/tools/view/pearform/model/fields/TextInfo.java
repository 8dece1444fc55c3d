package com.galranix.cardiac.core.tools.view.pearform.model.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galranix.cardiac.R;

/**
 * Read-only field: a value under a small label. Its value is the shown text under resultKey, as
 * for Info.
 */
public class TextInfo extends Info {

    public TextView labelView;

    public TextInfo(Context context) {
        super(context);
        labelView = findViewById(R.id.infoLabel);
    }

    public TextInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelView = findViewById(R.id.infoLabel);
    }

    public TextInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        labelView = findViewById(R.id.infoLabel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.form_text_info_field;
    }

    /** A null label hides the label line. */
    public void setLabel(String label) {
        labelView.setText(label);
        labelView.setVisibility(label == null ? GONE : VISIBLE);
    }

    /** Draws the field again with the label and text it holds now. */
    public void refresh() {
        invalidate();
        requestLayout();
    }
}
