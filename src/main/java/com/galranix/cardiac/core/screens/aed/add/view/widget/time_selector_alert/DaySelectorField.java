/*
 * Builds a grid of eight tappable day labels and records which ones are on: seven single-letter
 * days plus a 7/7 entry. init inflates the layout, creates each label with createDayView and
 * splits the labels over two rows. Each tap goes to toggleDay, which flips a flag in selectedDays
 * and restyles the labels. isValid and getValue both read selectedDays, so the result is whatever
 * the taps have set, with index 7 standing for the 7/7 entry.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.time_selector_alert;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;
import unnamed.MarkerIcons;
import unnamed.FieldValidator;

public class DaySelectorField extends FieldWidget {

    /**
     * Label text by index, and index 7 is the 7/7 entry that toggleDay treats specially. The
     * length must match the 8 used by the loops in init, isValid and getValue.
     */
    public final static String[] dayLabels = new String[]{"M", "T", "W", "T", "F", "S", "S", "7/7"};

    public TextView[] dayViews;
    public LinearLayout secondLayout;
    /**
     * One flag per label index. Each flag is false until its label is tapped and is changed only
     * by toggleDay.
     */
    public boolean[] selectedDays;

    public DaySelectorField(Context context) {
        super(context);
        init(context);
    }

    public DaySelectorField(Context context, AttributeSet attrs, int defStyleAttr){
        super (context, attrs, defStyleAttr);
        init(context);
    }

    public DaySelectorField(Context context, AttributeSet attrs){
        super (context, attrs);
        init(context);
    }

    public void init(Context context){
        this.context = context;
        // Both arrays are sized to the eight labels, and every loop in this class runs over
        // indices 0 to 7 and relies on that.
        selectedDays = new boolean[8];
        dayViews = new TextView[8];
        for (int i = 0; i < 8; i++) {
            selectedDays[i] = false;
        }

        inflate(getContext(), R.layout.field_day_selector, this);
        mainLayout = (LinearLayout) this.findViewById(R.id.mainLayout);
        secondLayout = (LinearLayout) this.findViewById(R.id.mainLayout2);
        // The first four days go on the first row, the rest on the second
        for (int i = 0; i < 8; i++) {
            TextView view = createDayView(i);
            dayViews[i] = view;

            if (i < 4){
                mainLayout.addView(view);
            } else {
                secondLayout.addView(view);
            }

        }

    }

    /**
     * Flips the flag for index and restyles the tapped label. For index 7, turning it on paints
     * days 0 to 6 as selected without changing their flags. Turning it off repaints each of those
     * days from its own flag, so a day tapped earlier stays highlighted. Example: tapping Monday,
     * then 7/7 on, then 7/7 off leaves only Monday shown as selected.
     */
    private void toggleDay(int index, TextView label, View view){
        boolean isChecked = !selectedDays[index];
        selectedDays[index] = isChecked ;
        if (isChecked){
            setSelectedStyle(label);
            if (index == 7){
                highlightWeekdays();
            }
        } else {
            setUnselectedStyle(label);
            if (index == 7){
                for (int i = 0; i < 7; i++) {
                    if (selectedDays[i]) setSelectedStyle(dayViews[i]); else setUnselectedStyle(dayViews[i]);
                }
            }
        }
    }

    public void setSelectedStyle(TextView label){
        label.setTextColor(Color.WHITE);
        label.setBackground(MarkerIcons.getDrawable2(context, R.drawable.border_squared_day_selector_focused));
    }

    public void setUnselectedStyle(TextView label){
        label.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
        label.setBackground(MarkerIcons.getDrawable2(context, R.drawable.border_squared_day_selector));
    }

    /**
     * Restyles days 0 to 6 as unselected without touching selectedDays, and leaves index 7 as it
     * is.
     */
    public void unhighlightWeekdays(){
        for (int i = 0; i < 7; i++) {
            setUnselectedStyle(dayViews[i]);
        }
    }

    public void highlightWeekdays(){
        for (int i = 0; i < 7; i++) {
            setSelectedStyle(dayViews[i]);
        }
    }

    /**
     * Makes an 80 by 80 pixel label for index, styled as unselected. Its click handler captures
     * index, so each label toggles only its own flag.
     */
    public TextView createDayView(int index){
        TextView view = new TextView(context);
        view.setText(dayLabels[index]);
        view.setGravity(Gravity.CENTER);
        view.setPadding(10, 10, 10, 10);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(80, 80);
        view.setLayoutParams(lp);
        setUnselectedStyle(view);
        view.setOnClickListener(view1 -> {
            this.toggleDay(index, view, view1);
        });

        return view;
    }

    /**
     * Passes as soon as any of the eight flags is set, including 7/7 alone, and returns false when
     * nothing is selected.
     */
    @Override
    public boolean isValid() {
        boolean ok = false;
        for (int i = 0; i < 8; i++) {
            if (selectedDays[i]) return true;
        }
        return ok;
    }

    @Override
    public void setValue(Bundle bundle) {

    }

    /**
     * Collects the indices of set flags in ascending order under EXTRA_SELECTED_DAYS. Example:
     * Monday, Wednesday and 7/7 give [0, 2, 7], and no selection gives an empty list.
     */
    @Override
    public Bundle getValue(){
        ArrayList<Integer> days = new ArrayList<>();
        Bundle bundle = new Bundle();
        for (int i = 0; i < 8; i++) {
            if (selectedDays[i]) days.add(i);
        }
        bundle.putIntegerArrayList("EXTRA_SELECTED_DAYS", days);
        return bundle;
    }

    @Override
    public void setValidator(FieldValidator validator) {

    }

    @Override
    public void reset() {

    }
}
