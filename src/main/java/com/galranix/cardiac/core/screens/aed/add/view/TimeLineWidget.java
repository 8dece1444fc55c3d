/*
 * Row view that shows one TimeLine as a capitalized weekday name and "open - close" text, with
 * edit, remove and undo buttons. Remove marks the row removed, shows a cross line and swaps the
 * remove button for undo, and undo reverses all of that. getTime returns null while the row is
 * removed, and TimePickerForm.getValue relies on this to leave removed rows out. The with and hide
 * methods return this so that calls can be chained.
 */
package com.galranix.cardiac.core.screens.aed.add.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLine;

import com.jakewharton.rxbinding2.view.RxView;

public class TimeLineWidget extends LinearLayout {

    public Context context;
    public LinearLayout mainLayout;
    public TextView timeText;
    public ImageView editButton;
    public ImageView removeButton;
    public ImageView undoButton;
    public TextView dayText;
    public TimeLine timeLine;
    /**
     * True from a remove click or markActive until an undo click; getTime reads it.
     */
    public boolean removed;
    public boolean selected;
    public View crossLine;

    public TimeLineWidget(Context context) {
        super(context);
        initView(context);
    }

    public TimeLineWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimeLineWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        inflate(getContext(), R.layout.widget_time_line, this);
        mainLayout = findViewById(R.id.mainLayout);
        removeButton = mainLayout.findViewById(R.id.remove);
        editButton = mainLayout.findViewById(R.id.edit);
        undoButton = mainLayout.findViewById(R.id.undoButton);
        dayText = mainLayout.findViewById(R.id.day);
        timeText = mainLayout.findViewById(R.id.time);
        crossLine = mainLayout.findViewById(R.id.crossLine);
        removed = false;
        selected = false;
        // Remove and undo are handled only through these click streams; the edit button gets its
        // listener from setEditListener.
        RxView.clicks(removeButton).subscribe(this::onRemoveClicked);
        RxView.clicks(undoButton).subscribe(this::onUndoClicked);
    }

    public void bindTime(TimeLine time) {
        this.timeLine = time;
        int weekDay = time.getWeekDay();
        // weekDay is used directly as an index into the week_days array, so it must lie between 0
        // and the array length minus 1; for example, 0 picks the first entry.
        String[] weekDays = context.getResources().getStringArray(R.array.week_days);
        String day = weekDays[weekDay];
        // Only the first character is upper-cased, so "monday" becomes "Monday".
        String firstLetter = String.valueOf(day.charAt(0)).toUpperCase();
        String modifiedDay = firstLetter + day.substring(1);
        dayText.setText(modifiedDay);
        timeText.setText(time.getOpenHour()
                + " - "
                + time.getCloseHour());
    }

    public TimeLineWidget withTime(TimeLine time) {
        bindTime(time);
        return this;
    }

    public TimeLineWidget withId(int id) {
        setId(id);
        return this;
    }

    public TimeLineWidget hideActions() {
        removeButton.setVisibility(GONE);
        editButton.setVisibility(GONE);
        return this;
    }

    public TimeLineWidget setEditListener(OnClickListener clickListener) {
        editButton.setOnClickListener(clickListener);
        return this;
    }

    /**
     * Sets the removed flag and the cross line as a remove click does, but leaves the buttons
     * unchanged; after this call getTime returns null.
     */
    public TimeLineWidget markActive() {
        removed = true;
        crossLine.setVisibility(VISIBLE);
        return this;
    }

    public TimeLine getTime() {
        return !removed ? timeLine : null;
    }

    public void setTime(TimeLine time) {
        bindTime(time);
    }

    public TimeLineWidget hideDayText() {
        // INVISIBLE, unlike GONE, keeps the day text's space in the layout.
        dayText.setVisibility(View.INVISIBLE);
        return this;
    }

    private void onRemoveClicked(Object o) throws Exception {
        removed = true;
        crossLine.setVisibility(VISIBLE);
        removeButton.setVisibility(GONE);
        undoButton.setVisibility(VISIBLE);
    }

    private void onUndoClicked(Object o) throws Exception {
        removed = false;
        crossLine.setVisibility(GONE);
        removeButton.setVisibility(VISIBLE);
        undoButton.setVisibility(GONE);
    }
}
