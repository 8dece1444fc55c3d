/*
 * A ScrollView whose touch handling can be switched off, and which records whether the scroll
 * position sits at the top or bottom of its content. Touch and intercept events reach ScrollView
 * only while the scrolling flag is true, and the owner sets that flag through setScrolling. After
 * every scroll change, onScrollChanged recomputes both end flags from the last child's bounds.
 * Callers read the top flag with isTopEndScroll() and the bottom flag through the public field.
 */
package com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_detail_sheet;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ToggleScrollView extends ScrollView {

    /**
     * Both end flags start false and are recomputed on every scroll change, so they describe only
     * the latest position.
     */
    public boolean mBottomEndScroll;
    public boolean mTopEndScroll;
    public boolean scrolling;

    public ToggleScrollView(Context context) {
        super(context);
        mBottomEndScroll = false;
        mTopEndScroll = false;
        scrolling = false;
    }

    public ToggleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBottomEndScroll = false;
        mTopEndScroll = false;
        scrolling = false;
    }

    public ToggleScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBottomEndScroll = false;
        mTopEndScroll = false;
        scrolling = false;
    }

    public boolean isTopEndScroll() {
        return mTopEndScroll;
    }

    public void setmTopEndScroll(boolean mTopEndScroll) {
        this.mTopEndScroll = mTopEndScroll;
    }

    public void setmBottomEndScroll(boolean mBottomEndScroll) {
        this.mBottomEndScroll = mBottomEndScroll;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public final boolean isScrolling() {
        return scrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false when scrolling is off means this view does not consume the touch, so the
        // event is passed back up to the parent instead of moving the content.
        if (isScrolling()) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here keeps the gesture with the children, so this view never takes it
        // over while scrolling is disabled.
        if (isScrolling()) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Both flags are cleared first, so a position between the ends leaves both false.
        mBottomEndScroll = false;
        mTopEndScroll = false;

        // This requires at least one child, because the bounds of the last child define the
        // scrollable content.
        View view =(View) getChildAt(getChildCount()-1);
        // This is the distance still left below the visible area. For example, a child spanning
        // top 0 to bottom 2000, with a view height of 800 and scrollY of 1200, gives 2000 − (800 +
        // 1200 + 0) = 0, so the bottom counts as reached.
        int destHeight = view.getBottom()-(getHeight()+getScrollY()+view.getTop());

        // t is the new vertical scroll offset. With a child top of 0, the top flag is set only
        // when scrolled fully up, at t == 0.
        if(view.getTop() == t) {
            // Top has been reached
            Log.d("TEST_AEDDETAILSHEET", "MyScrollView: Top has been reached");
            mTopEndScroll = true;
        }

        if (destHeight <= 0) {
            //Bottom has been reached
            Log.d("TEST_AEDDETAILSHEET", "MyScrollView: Bottom has been reached");
            mBottomEndScroll = true;
        }

    }
}
