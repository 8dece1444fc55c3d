/*
 * Hours-and-minutes input row made of two MaterialText fields under a text label. init inflates
 * the layout, finds the three views and sets their hints. isValid requires both fields to be
 * non-empty, and getValue joins them into one zero-padded string.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.time_selector_alert;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.material.MaterialText;

import unnamed.FieldValidator;

public class TimeSelectorLine extends FieldWidget {

    public MaterialText minutesField;
    public MaterialText hoursField;
    public TextView textLabel;

    public TimeSelectorLine(Context context) {
        super(context);
        init(context);
    }

    public TimeSelectorLine(Context context, AttributeSet attrs, int defStyleAttr){
        super (context, attrs, defStyleAttr);
        init(context);
    }

    public TimeSelectorLine(Context context, AttributeSet attrs){
        super (context, attrs);
        init(context);
    }

    public void init(Context context){
        this.context = context;

        View.inflate(context, R.layout.field_time_line_selector, this);
        textLabel = (TextView) this.findViewById(R.id.text);
        minutesField = (MaterialText) this.findViewById(R.id.mins);
        hoursField = (MaterialText) this.findViewById(R.id.hours);
        minutesField.setHint("Minutes");
        hoursField.setHint("Hours");
    }

    @Override
    public boolean isValid() {
        String hours;
        String mins;
        hours = hoursField.getStringValue();
        mins = minutesField.getStringValue();

        // A null or empty string from either field fails, and the content is not checked to be
        // numeric.
        return (!(hours == null || mins == null || hours.isEmpty() || mins.isEmpty()));
    }

    @Override
    public void setValue(Bundle bundle) {
    }

    @Override
    public Bundle getValue(){
        Bundle bundle = new Bundle();
        // Hours come first, then minutes, each passed through padTwoDigits, with no separator.
        // Hours 9 and minutes 5 give 0905, and hours 14 and minutes 30 give 1430.
        bundle.putString(resultKey, padTwoDigits(hoursField.getStringValue()) + padTwoDigits(minutesField.getStringValue()));
        return bundle;
    }

    /**
     * Only a one-character string gets a leading zero, and null, empty and longer strings come
     * back unchanged: "7" becomes "07", while "123" stays "123".
     */
    private static String padTwoDigits(String value) {
        if (value != null && value.length() == 1) {
            return "0" + value;
        }
        return value;
    }

    @Override
    public void setValidator(FieldValidator validator) {

    }

    @Override
    public void reset() {

    }
}
