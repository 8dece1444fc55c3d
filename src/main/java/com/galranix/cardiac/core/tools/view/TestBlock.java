package com.galranix.cardiac.core.tools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galranix.cardiac.R;

/**
 * Row for one test step: status text, a progress bar while the step runs, and a result icon that
 * the set...Icon methods change.
 */
public class TestBlock extends LinearLayout {
    public LinearLayout mainLayout;
    public ImageView completeIcon;
    public ProgressBar progressBar;
    public TextView statusText;
    public Context context;

    /**
     * Constructor
     *
     * @param context Context
     */
    public TestBlock(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public TestBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Constructor
     *
     * @param context  Context
     * @param attrs    AttributeSet
     * @param defStyle int
     */
    public TestBlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Initialization of views of the class
     *
     * @param context Context
     */
    public void initViews(Context context) {
        this.context = context;
        // Inflates into this view; the lookups below are scoped to mainLayout.
        View.inflate(getContext(), R.layout.widget_test_block, this);

        mainLayout = findViewById(R.id.mainLayout);
        completeIcon = mainLayout.findViewById(R.id.testComplete);
        progressBar = mainLayout.findViewById(R.id.testProgress);
        statusText = mainLayout.findViewById(R.id.testText);
    }

    /**
     * Set text to the view
     *
     * @param text String
     */
    public void setText(String text) {
        statusText.setText(text);
    }

    /**
     * Show the result icon and hide the progress bar
     */
    public void setCompleted() {
        // Only swaps visibility. The icon's image and tint come from the layout unless a
        // set...Icon method has already set them.
        completeIcon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Show a red close icon
     */
    public void setWarningIcon() {
        // Leaves the text color as it is, unlike setWarningInfoIcon.
        completeIcon.setImageResource(R.drawable.ic_close_black_24px);
        completeIcon.setColorFilter(getContext().getResources().getColor(R.color.rouge_error));
    }

    /**
     * Show a blinking orange info icon and color the text orange
     */
    public void setWarningInfoIcon() {
        // The text and the icon share the same orange.
        statusText.setTextColor(getContext().getResources().getColor(R.color.orange_menu_first_responder));
        completeIcon.setColorFilter(getContext().getResources().getColor(R.color.orange_menu_first_responder));
        completeIcon.setImageResource(R.drawable.ic_bt_menu_inside_info);
        // Fades from 0.8 to 0 alpha in 700 ms, then back, without end, so one blink takes 1.4 s.
        // The animation stays on the icon until it is cleared; the other icon setters only change
        // the image and tint.
        AlphaAnimation fadeInOutAnimation = new AlphaAnimation(0.8f, 0.0f);
        fadeInOutAnimation.setDuration(700); // animation duration
        fadeInOutAnimation.setInterpolator(new LinearInterpolator());
        fadeInOutAnimation.setRepeatCount(Animation.INFINITE); // Repeat animation
        fadeInOutAnimation.setRepeatMode(Animation.REVERSE); // animation repeat
        completeIcon.startAnimation(fadeInOutAnimation);
    }

    /**
     * Show a check icon in the primary color
     */
    public void setCheckIcon() {
        completeIcon.setImageResource(R.drawable.ic_done_white_24dp);
        completeIcon.setColorFilter(getContext().getResources().getColor(R.color.colorPrimary));
    }
}
