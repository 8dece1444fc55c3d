/*
 * A card container that inflates a fixed layout with title, content and action frames plus a click
 * zone, and lets callers place one view in each frame through chained setters that return the
 * card. Passing null to the title or action setter hides that frame instead of filling it. The
 * field-widget value methods do nothing here: isValid reports false and getValue returns null
 * unless a subclass overrides them.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;

import unnamed.FieldValidator;

public class BaseCard extends FieldWidget {

    public FrameLayout actionLayout;
    public FrameLayout contentLayout;
    public FrameLayout titleLayout;
    public LinearLayout mainLayout;
    public View clickZone;

    public BaseCard(Context context) {
        super(context);
        // initViews can be overridden, so a subclass version runs here, inside this constructor,
        // before the subclass's own field initializers.
        initViews(context);
    }

    public BaseCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BaseCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public BaseCard setTitleView(View title) {
        if (title == null) {
            // Only this branch changes visibility; the non-null branch never sets the frame
            // visible again, so a title hidden by an earlier null call stays hidden.
            titleLayout.setVisibility(GONE);
        } else {
            replaceChildView(titleLayout, title);
        }
        return this;
    }

    public BaseCard setActionView(View action) {
        if (action == null) {
            actionLayout.setVisibility(GONE);
        } else {
            replaceChildView(actionLayout, action);
        }
        return this;
    }

    public BaseCard setContentView(View content) {
        replaceChildView(contentLayout, content);
        return this;
    }

    /**
     * Clearing first keeps each frame at one child, so calling a setter twice swaps the view
     * rather than stacking both.
     */
    public void replaceChildView(FrameLayout parent, View child) {
        if (parent.getChildCount() > 0) {
            parent.removeAllViews();
        }
        parent.addView(child);
    }

    public BaseCard setContentPadding(int padding) {
        contentLayout.setPadding(padding, padding, padding, padding);
        return this;
    }

    @Override
    public void setValue(Bundle value) {
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void reset() {
    }


    @Override
    public void setValidator(FieldValidator customValidator) {
    }

    @Override
    public Bundle getValue() {
        return null;
    }

    public void hideActionLayout() {
        actionLayout.setVisibility(GONE);
    }

    public void hideContentLayout() {
        contentLayout.setVisibility(GONE);
    }

    public void initViews(Context context) {
        // The setters dereference the frames found below, so they only work once initViews has
        // inflated the layout into this view.
        inflate(context, R.layout.widget_base_card, this);
        this.context = context;
        mainLayout = findViewById(R.id.mainLayout);
        titleLayout = mainLayout.findViewById(R.id.titleLayout);
        contentLayout = mainLayout.findViewById(R.id.contentLayout);
        actionLayout = mainLayout.findViewById(R.id.actionLayout);
        clickZone = findViewById(R.id.clickZone);
    }

    public BaseCard setClickZoneListener(View.OnClickListener listener) {

        clickZone.setVisibility(VISIBLE);
        clickZone.setOnClickListener(view -> dispatchClick(listener, view));
        return this;
    }

    public static void dispatchClick(View.OnClickListener listener, View view) {
        listener.onClick(view);
    }
}
