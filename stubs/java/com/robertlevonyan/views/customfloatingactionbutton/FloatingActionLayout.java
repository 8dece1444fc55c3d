package com.robertlevonyan.views.customfloatingactionbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the CustomFloatingActionButton library (not served): a floating action button that
 * holds other views (the layouts put a text and a progress bar inside it), drawn plainly as a
 * rounded shape of the fab colour.
 */
public class FloatingActionLayout extends FrameLayout {
    private final GradientDrawable shape = new GradientDrawable();

    public FloatingActionLayout(Context context) {
        this(context, null);
    }

    public FloatingActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape.setCornerRadius(28 * context.getResources().getDisplayMetrics().density);
        shape.setColor(Color.DKGRAY);
        setBackground(shape);
        setClickable(true);
    }

    public void setFabColor(int color) {
        shape.setColor(color);
        invalidate();
    }
}
