/*
 * A ViewPager whose swiping can be switched off: while pagingEnabled is false, both touch hooks
 * return false, so the pager neither intercepts nor consumes touches. The flag can be flipped at
 * any time through setPagingEnabled or the public field.
 */
package com.galranix.cardiac.core.tools.view.screen_pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }else {
            // Returning false here leaves the gesture to child views instead of the pager taking
            // it over.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onTouchEvent(event);
        }else {
            return false;
        }
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
