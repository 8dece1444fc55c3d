package com.galranix.cardiac.core.screens.training.presenter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.galranix.cardiac.R;

/**
 * A row of tab titles (XML attribute stripTitles) over a ViewPager: a tap turns the pager to that
 * page, and the tab of the page shown is highlighted.
 */
public class NavigationTabStrip extends LinearLayout {

    public CharSequence[] titles = new CharSequence[0];
    public TextView[] tabs = new TextView[0];
    public ViewPager viewPager;
    /** The tab chosen before a pager is attached; once attached, the pager's page is the tab. */
    public int tabIndex;

    public NavigationTabStrip(Context context) {
        super(context);
        init(null);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public final void init(AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NavigationTabStrip);
            CharSequence[] fromXml = a.getTextArray(R.styleable.NavigationTabStrip_stripTitles);
            a.recycle();
            if (fromXml != null)
                setTitles(fromXml);
        }
    }

    public void setTitles(CharSequence... titles) {
        this.titles = titles;
        removeAllViews();
        tabs = new TextView[titles.length];
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            final int index = i;
            tab.setOnClickListener(v -> onTabClicked(index));
            tabs[i] = tab;
            addView(tab);
        }
        updateTabs();
    }

    public void setTabIndex(int index) {
        setTabIndex(index, false);
    }

    /** Chooses a tab; with force, an attached pager also turns to it. */
    public void setTabIndex(int index, boolean force) {
        tabIndex = index;
        if (force && viewPager != null && viewPager.getCurrentItem() != index)
            viewPager.setCurrentItem(index, true);
        updateTabs();
    }

    /** Follows the pager from now on; the pager first turns to the tab chosen so far. */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabIndex = position;
                updateTabs();
            }
        });
        viewPager.setCurrentItem(tabIndex, false);
        updateTabs();
    }

    public int getTabIndex() {
        return viewPager != null ? viewPager.getCurrentItem() : tabIndex;
    }

    private void onTabClicked(int index) {
        setTabIndex(index, true);
    }

    public void updateTabs() {
        int selected = getTabIndex();
        int on = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        int off = ContextCompat.getColor(getContext(), android.R.color.darker_gray);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == selected ? on : off);
            tabs[i].setTypeface(null, i == selected ? Typeface.BOLD : Typeface.NORMAL);
            tabs[i].setSelected(i == selected);
        }
    }
}
