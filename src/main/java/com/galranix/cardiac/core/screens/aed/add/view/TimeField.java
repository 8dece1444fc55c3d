/*
 * Form field that only inflates the time-line layout. reset, setValue and setValidator do nothing,
 * getValue returns null and isValid always returns false.
 */
package com.galranix.cardiac.core.screens.aed.add.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;

import unnamed.FieldValidator;

public class TimeField extends FieldWidget {

    public TimeField(Context context) {
        super(context);
        initView(context);
    }

    public TimeField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimeField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * context and mainLayout are not declared in this class, so these assignments set fields
     * inherited from FieldWidget.
     */
    public final void initView(Context context) {
        this.context = context;
        View.inflate(getContext(), R.layout.field_time_line, this);
        mainLayout = findViewById(R.id.mainLayout);
    }

    @Override
    public void reset() {

    }

    @Override
    public void setValue(Bundle bundle) {

    }

    @Override
    public Bundle getValue() {
        return null;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void setValidator(FieldValidator validator) {
    }

}
