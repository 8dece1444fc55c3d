/*
 * Draws three still grey dots and ignores the stored indicator name, unlike the library, which
 * animates the indicator it names.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the AVLoadingIndicatorView library (not served): a loading indicator that draws
 * itself plainly as three dots, whatever indicator is named.
 */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String indicator;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    public void setIndicator(String indicatorName) {
        this.indicator = indicatorName;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth() / 8f, getHeight() / 2f);
        float y = getHeight() / 2f;
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(getWidth() * i / 4f, y, radius, paint);
        }
    }
}
