/*
 * Form card that holds a list of weekly opening times in a vertical container, one TimeLineWidget
 * row per TimeLine. setValue loads times from an AED_HOURS entry, build then shows either a red
 * placeholder or one row per time, and the Add action opens the opening-hours picker, which adds
 * one row per picked day. times and widgets grow together, one entry each per row. getValue
 * collects the rows that are not marked removed into a TimeLines stored under resultKey.
 */
package com.galranix.cardiac.core.screens.aed.add.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLine;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLines;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Emitter;
import unnamed.FieldValidator;
import unnamed.FragmentUtils;
import unnamed.OpeningHoursPicker;
import unnamed.PickAction;
import unnamed.TimeValue;

public class TimePickerForm extends FormCard {

    public PickAction pickAction;
    public TextView emptyText;
    public Activity activity;
    public LinearLayout container;
    public LinearLayout addContainer;
    public View.OnClickListener editClickListener;
    public List<TimeLine> times;
    public List<TimeLineWidget> widgets;

    public TimePickerForm(Context context) {
        super(context);
    }

    public TimePickerForm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimePickerForm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the container, both lists and the Add action, then calls the card's own build before
     * any time rows exist.
     */
    @Override
    public void initViews(Context context)
    {
        super.initViews(context);
        super.setTitle("Times");
        // Stays null unless build runs with an empty times list.
        this.emptyText = null;
        this.container = new LinearLayout(context);
        this.container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.container.setPadding(10, 10, 10, 10);
        this.container.setLayoutParams(lparams);
        this.times = new ArrayList<>();
        this.widgets = new ArrayList<>();
        this.addContainer = findViewById(R.id.add);
        // pickAction is set to onPickSuccess, which has an empty body.
        this.pickAction = TimePickerForm::onPickSuccess;
        TimePickerForm form = this;
        super.setActionButton("Add", view -> form.onAddClicked(view));
        super.build();
    }

    @Override
    public void setValue(Bundle bundle) {
        FragmentUtils.logBundle(bundle, "TEST-TIME");
        if ( bundle != null) {
            // Only the times list is replaced; rows are made in build, so loaded times appear only
            // when setValue runs before build.
            TimeLines timeLines = (TimeLines) bundle.getSerializable("AED_HOURS");
            if (timeLines != null) times = timeLines.getTimes();
        }
    }

    private void onAddClicked(View view) {
        TimePickerForm form = this;
        // The activity field must hold a FragmentActivity before Add is clicked, because of this
        // cast.
        OpeningHoursPicker.createDaysBundleObservable((FragmentActivity) activity, null)
                .doOnError(TimePickerForm::ignorePickError)
                .subscribe(form::onTimesPicked, TimePickerForm::onPickError);
    }

    public static void onPickSuccess(Emitter emitter) throws Exception { }
    public static void ignorePickError(Throwable throwable) throws Exception { }
    public static void onPickError(Throwable throwable) throws Exception {
        Log.d("TEST", "Error picking the time: " + throwable.toString());
    }

    private void onTimesPicked(Bundle bundle) throws Exception {
        FragmentUtils.logBundle(bundle, "TEST-PICK-ADD");
        // the placeholder text only exists when the form was built without times
        if ( emptyText != null ) emptyText.setVisibility(GONE);
        ArrayList<Integer> days = bundle.getIntegerArrayList("day");
        TimeValue openingHours = (TimeValue) bundle.getSerializable("openingHours");
        TimeValue closingHours = (TimeValue) bundle.getSerializable("closingHours");
        // Every picked day gets a row with the same opening and closing text; for example, days
        // [1, 3] with one opening and closing pair add two rows.
        for ( Integer day : days ) {
            addTimeLine(day, openingHours.toString(), closingHours.toString());
        }
    }

    /**
     * Appends to times, widgets and the container together. The id is the widget count before the
     * add, so ids run 0, 1, 2 in add order, while rows made in build get no id.
     */
    public void addTimeLine(Integer day, String openingHours, String closingHours) {
        TimeLine timeLine = new TimeLine(day, openingHours, closingHours);
        times.add(timeLine);
        TimeLineWidget timeLineWidget = new TimeLineWidget(context)
                .withTime(timeLine)
                .setEditListener(editClickListener)
                .withId(widgets.size());
        widgets.add(timeLineWidget);
        container.addView(timeLineWidget);
    }

    @Override
    public TimePickerForm build() {
        // The placeholder is added only here; a later pick hides it, but it stays in the
        // container.
        if ( times.isEmpty() ) {
            emptyText = new TextView(context);
            emptyText.setText(R.string.no_time_information_available);
            emptyText.setTextColor(Color.RED);
            emptyText.setGravity(Gravity.CENTER);
            container.addView(emptyText);
        } else {
            for (int i = 0; i < times.size(); i++) {
                TimeLineWidget timeLineWidget = new TimeLineWidget(context)
                        .withTime(times.get(i))
                        .setEditListener(editClickListener);
                widgets.add(timeLineWidget);
                container.addView(timeLineWidget);
            }
        }
        super.setContentView(container);
        return this;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void reset() {}
    @Override
    public void setValidator(FieldValidator validator) {}

    @Override
    public Bundle getValue() {
        Bundle bundle = new Bundle();
        // When times is empty the bundle has no resultKey entry. Removing rows does not shrink
        // times, so if every row is removed a TimeLines with an empty list is stored instead.
        if ( times.isEmpty() ) return bundle;
        TimeLines timeLines = new TimeLines();
        ArrayList<TimeLine> timesList = new ArrayList<>();
        // Iterates over widgets rather than times, so rows marked removed are skipped through
        // their null getTime.
        for ( int i = 0; i < widgets.size(); i++ ) {
            TimeLine timeLine = widgets.get(i).getTime();
            if ( timeLine != null ) timesList.add(timeLine);
        }
        timeLines.setTimes(timesList);
        // resultKey is inherited from FormCard.
        bundle.putSerializable(resultKey, timeLines);
        return bundle;
    }
}
