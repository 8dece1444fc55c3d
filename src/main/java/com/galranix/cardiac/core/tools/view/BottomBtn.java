package com.galranix.cardiac.core.tools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galranix.cardiac.R;

/**
 * Bottom bar button built from widget_bottom_btn: an icon above a capitalized label. All three
 * constructors inflate the same layout.
 */
public class BottomBtn extends LinearLayout {
    public CapitalizedTextView label;
    public ImageView icon;
    public LinearLayout layout;

    /**
     * Constructor
     *
     * @param context Context
     */
    public BottomBtn(Context context) {
        super(context);
        initViews();
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public BottomBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Constructor
     *
     * @param context  Context
     * @param attrs    AttributeSet
     * @param defStyle int
     */
    public BottomBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Initialization of views of the class
     */
    public final void initViews() {
        // The layout must be inflated into this view before the lookups below can find its
        // children.
        View.inflate(getContext(), R.layout.widget_bottom_btn, this);

        layout = findViewById(R.id.layout);
        icon = findViewById(R.id.image);
        label = findViewById(R.id.text);
    }

    /**
     * Set whether the label is clickable
     *
     * @param isEnable boolean
     */
    @Override
    public void setEnabled(boolean isEnable) {
        // Only the label's clickability changes. super.setEnabled is not called, so this view's
        // own enabled state stays as it was.
        label.setClickable(isEnable);
    }

    /**
     * Set image from drawable resource
     *
     * @param resId int
     */
    public void setImage(int resId) {
        icon.setImageResource(resId);
    }

    /**
     * Set text from string resource
     *
     * @param resId int
     */
    public void setText(int resId) {
        label.setText(resId);
    }

    /**
     * Set text from string
     *
     * @param text String
     */
    public void setText(String text) {
        label.setText(text);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colors the inner layout, not this view itself.
        layout.setBackgroundColor(color);
    }
}
