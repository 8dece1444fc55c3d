/*
 * A swipeable image pager with a circle indicator, built in steps. init inflates the layout and
 * starts an empty page list, addImage and addImages append ImageViews to it, and build creates the
 * adapter from pages and binds the indicator. build is meant to follow the add calls, because the
 * adapter is created from pages at that moment.
 */
package com.galranix.cardiac.core.tools.view.pager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.galranix.cardiac.R;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import unnamed.ViewPagerAdapter;

public class Gallery extends FrameLayout
{
    public ViewPagerAdapter adapter;
    public CircleIndicator indicator;
    public ViewPager viewPager;

    public List<View> pages;

    public Context context;

    public Gallery(Context context) {
        super(context);
        init(context);
    }

    public Gallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Gallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public Gallery init(Context context)
    {
        inflate(context, R.layout.widget_pager, this);
        this.context = context;

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);

        pages = new ArrayList<View>();
        return this;
    }

    public Gallery addImage(int resId)
    {
        // Uses the context stored by init; every constructor calls init first, so it is set here.
        ImageView image = new ImageView(context);
        image.setImageResource(resId);
        pages.add(image);

        return this;
    }

    public Gallery addImages(int[] images)
    {
        // Each resource id becomes its own page, in array order, and an empty array adds nothing.
        for (int image : images)
            addImage(image);

        return this;
    }

    public Gallery build()
    {
        setupAdapter();
        bindIndicator();
        return this;
    }

    public void setupAdapter()
    {
        adapter = new ViewPagerAdapter(context, pages);
        viewPager.setAdapter(adapter);
    }

    public void bindIndicator()
    {
        // Runs after setupAdapter so the indicator can take its dot count from the pager's
        // adapter.
        indicator.setViewPager(viewPager);
    }
}
