/*
 * An action button for a card: it inflates a wrapper holding a text label over a bordered
 * background and forwards wrapper taps to a caller's listener through a one-second debounce.
 * Chained setters set the text, colours, size and border. disable and enable switch the wrapper's
 * clickability together with the border and the text colour.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galranix.cardiac.R;

import unnamed.MarkerIcons;
import androidx.core.content.ContextCompat;

public class CardAction extends FrameLayout {

    /**
     * Elapsed-realtime milliseconds of the last accepted tap; starting at zero lets the first tap
     * through.
     */
    public long lastClickTime = 0;

    public Context context;
    public FrameLayout background;
    public FrameLayout backgroundLayout;
    public FrameLayout wrapper;
    public TextView actionText;

    public CardAction(Context context) {
        super(context);
        initViews(context);
    }

    public CardAction(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CardAction(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    // Ignores clicks that come within one second of the previous one
    private void setClick(View view, View.OnClickListener onClickListener) {
        long timeMsSinceLastClick = SystemClock.elapsedRealtime() - lastClickTime;
        // Example: last accepted tap at 5000 ms, new tap at 5600 gives 600 and is dropped without
        // updating the time, so a tap at 6000 gives exactly 1000 and is accepted.
        if (timeMsSinceLastClick < 1000) return;

        lastClickTime = SystemClock.elapsedRealtime();
        // An action given a text but no listener does nothing when tapped.
        if (onClickListener != null)
            onClickListener.onClick(view);
    }

    public CardAction setBorderColor(int borderColor) {
        // Compares the argument with resource ids, not resolved colour values, so callers must
        // pass the R.color id; any other int, including a plain ARGB colour, falls back to the
        // primary border.
        if (borderColor == android.R.color.holo_red_dark) {
            background.setBackgroundResource(R.drawable.border_squared_red);
        } else if (borderColor == android.R.color.darker_gray) {
            background.setBackgroundResource(R.drawable.border_squared_disabled);
        } else if (borderColor == R.color.colorSecondary) {
            background.setBackgroundResource(R.drawable.border_squared_color_secondary);
        } else if (borderColor == R.color.orange_menu_first_responder) {
            background.setBackgroundResource(R.drawable.border_squared_color_orange);
        } else {
            background.setBackgroundResource(R.drawable.border_squared_color_primary);
        }

        return this;
    }

    public CardAction setActionBackground(int resourceId) {
        backgroundLayout.setBackgroundResource(resourceId);
        return this;
    }

    public void disable() {
        // Android marks a view clickable again when a click listener is set on it, so calling
        // setClickListener after disable undoes this.
        wrapper.setClickable(false);
        background.setBackground(MarkerIcons.getDrawable2(context, R.drawable.border_squared_disabled));
        actionText.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
    }

    public CardAction asDisabled() {
        this.disable();
        return this;
    }

    public void enable() {
        wrapper.setClickable(true);
        background.setBackground(MarkerIcons.getDrawable2(context, R.drawable.border_squared_color_primary));
        actionText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void initViews(Context context) {

        this.context = context;
        inflate(context, R.layout.widget_form_card_action, this);
        background = findViewById(R.id.layout);
        wrapper = findViewById(R.id.wrapper);
        actionText = findViewById(R.id.action);
        backgroundLayout = findViewById(R.id.backgroundLayout);
    }

    public CardAction setClickListener(OnClickListener listener) {

        // Taps reach the listener only through setClick, which applies the debounce and skips a
        // null listener.
        wrapper.setOnClickListener(v -> setClick(v, listener));
        return this;
    }

    public CardAction setText(int textId) {
        // Giving the action a text also makes the wrapper visible.
        wrapper.setVisibility(VISIBLE);
        actionText.setText(textId);
        return this;
    }

    public CardAction setText(String text) {
        wrapper.setVisibility(VISIBLE);
        actionText.setText(text);
        return this;
    }

    public CardAction setTextColor(int textColorResId) {
        actionText.setTextColor(ContextCompat.getColor(context, textColorResId));
        return this;
    }

    public CardAction setTextSize(int sp) {
        // The size is in scaled pixels, so it follows the user's font-size setting.
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }
}
