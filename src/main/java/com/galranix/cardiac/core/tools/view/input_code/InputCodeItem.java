/*
 * One PIN box: a container whose bottom-border drawable marks its state and a text view holding a
 * single character. setDigit shows a character with the dark border and clearDigit empties the
 * text with the light border. highlightBorder and resetBorder change only the border. InputCode
 * drives these calls when its text changes or is cleared.
 */
package com.galranix.cardiac.core.tools.view.input_code;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.galranix.cardiac.R;

public class InputCodeItem extends LinearLayout {

    public Context context;

    public LinearLayout container;

    public AppCompatTextView pinText;

    public InputCodeItem(Context context) {
        super(context);
        initView(context);
    }

    public InputCodeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InputCodeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        inflate(getContext(), R.layout.input_code_field_item, this);

        container = findViewById(R.id.layout);
        pinText = container.findViewById(R.id.pinItem);
    }

    /**
     * Returns "" after clearDigit, otherwise the one character set by setDigit.
     */
    public String getValue() {
        return pinText.getText().toString();
    }

    public void highlightBorder() {
        container.setBackgroundResource(R.drawable.border_bottom_dark);
    }

    public void resetBorder() {
        container.setBackgroundResource(R.drawable.border_bottom_light);
    }

    public void clearDigit() {
        pinText.setText("");
        container.setBackgroundResource(R.drawable.border_bottom_light);
    }

    public void setDigit(char digit) {
        pinText.setText(String.valueOf(digit));
        container.setBackgroundResource(R.drawable.border_bottom_dark);
    }

}
