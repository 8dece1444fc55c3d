/*
 * Inflates a sheet layout into itself and shifts its main child upward so that it starts partly
 * above its parent's top edge.
 */
package com.galranix.cardiac.core.tools.view.map.custom_map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.galranix.cardiac.R;

public class TopSheet extends LinearLayout {

    public CoordinatorLayout mainLayout;
    public Context context;

    public TopSheet(Context context) {
        super(context);
        initView(context);
    }

    public TopSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {

        this.context = context;

        View view = inflate(getContext(), R.layout.top_sheet_widget, this);

        mainLayout = view.findViewById(R.id.mainLayout);

        // Before layout the child's top is still 0, so this stores a translation of -100. After
        // layout, the sheet sits 100 pixels above its laid-out position.
        mainLayout.setY(-100);

    }
}
