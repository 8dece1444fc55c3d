/*
 * A form field that shows opening-hour lines read-only. setValue passes a non-null Bundle to
 * populateTimes, which reads a TimeLines object stored under "AED_HOURS". It then fills the
 * content layout with one TimeLineWidget per TimeLine, each with its actions hidden. The field
 * always reports valid, and it ignores validators and reset. getValue returns the value field,
 * which initView sets to null.
 */
package com.galranix.cardiac.core.tools.view.day_picker;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLine;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLines;
import com.galranix.cardiac.core.screens.aed.add.view.TimeLineWidget;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;

import java.util.ArrayList;

import unnamed.FieldValidator;

public class TimePickerField extends FieldWidget {

    public Bundle value;

    public LinearLayout mainLayout;
    public LinearLayout contentLayout;

    public ArrayList<TimeLineWidget> timeLineWidgets;

    public TimePickerField(Context context) {
        super(context);
        initView();
    }

    public TimePickerField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TimePickerField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.field_pick_opening_hours, this);

        this.mainLayout = findViewById(R.id.mainLayout);
        // The content layout is looked up inside mainLayout; populateTimes replaces its children.
        this.contentLayout = mainLayout.findViewById(R.id.contentLayout);
        this.value = null;
    }

    @Override
    public void setValue(Bundle fieldExtras) {
        if(fieldExtras != null) {
            populateTimes(fieldExtras);
        }
    }

    @Override
    public Bundle getValue() {
        return this.value;
    }

    @Override
    public void setValidator(FieldValidator validator) {
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void reset() {
    }

    /**
     * If the key is missing or holds null, the existing widgets stay. Otherwise the widget list
     * and layout are rebuilt from scratch, so repeated calls do not duplicate rows.
     */
    public void populateTimes(Bundle b) {
        TimeLines timeLines = (TimeLines) b.getSerializable("AED_HOURS");
        if(timeLines != null) {
            ArrayList<TimeLine> times = (ArrayList<TimeLine>) timeLines.getTimes();

            timeLineWidgets = new ArrayList<>();
            contentLayout.removeAllViews();

            for (TimeLine timeLine : times) {
                TimeLineWidget timeLineWidget = new TimeLineWidget(context)
                        .withTime(timeLine)
                        .hideActions();
                timeLineWidgets.add(timeLineWidget);
                contentLayout.addView(timeLineWidget);
            }
        }
    }

}
