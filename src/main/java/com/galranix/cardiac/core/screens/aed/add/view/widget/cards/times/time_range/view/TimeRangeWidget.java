/*
 * Edits one opening-hours TimeRange as a form row: the days it covers, an opening time and a
 * closing time, plus remove and undo buttons. Builder calls fill range, bindEvents turns clicks
 * into picker dialogs whose results update range and the matching text, and getValue hands range
 * back in a Bundle. Removal is a soft state: markRemoved crosses out and greys the row and flags
 * range, and restore reverses each of those changes. The activity, context, mainLayout and
 * resultKey fields come from FieldWidget.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.times.time_range.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;

import java.util.ArrayList;

import unnamed.LifecycleProvider;
import unnamed.OpeningHoursPicker;
import unnamed.TimeRange;
import unnamed.TimeValue;
import unnamed.FieldValidator;
import io.reactivex.ObservableSource;
import com.jakewharton.rxbinding2.view.RxView;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

public class TimeRangeWidget extends FieldWidget {

    /**
     * Starts as an empty TimeRange from init; the picker callbacks and the with... setters all
     * change this same object.
     */
    public TimeRange range;

    @BindView(R.id.opening)
    TextView mOpeningText;
    @BindView(R.id.closing)
    TextView mClosingText;
    @BindView(R.id.daysRange)
    TextView mDaysRangeText;
    @BindView(R.id.removeButton)
    ImageView mRemoveButton;
    @BindView(R.id.undoButton)
    ImageView mUndoButton;
    @BindView(R.id.hoursLayout)
    LinearLayout mHoursLayout;

    /**
     * Receives the picker and day-selection error messages; it is called without a null check, so
     * set it before any click can fire.
     */
    public LifecycleProvider errorReporter;
    public boolean removed; //Has been marked as removed
    public boolean undoEnabled;

    public TimeRangeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TimeRangeWidget(final Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public TimeRangeWidget(Context context) {
        super(context);
        init(context);
    }

    public TimeRangeWidget withActivity(final Activity activity){
        return (TimeRangeWidget) super.bindActivity(activity);
    }

    /**
     * Call after withRange and withActivity. applyRange draws the current range, and may mark it
     * removed, after the click streams are attached.
     */
    public TimeRangeWidget bindEvents(){
        // Each click opens a picker. retry() resubscribes to the click stream after a picker
        // error, so one failed pick does not stop later clicks, and doOnError reports the failure
        // first.
        RxView.clicks(mOpeningText)
                .flatMap(this::openingTimePicker)
                .doOnError(this::onOpeningError)
                .retry()
                .subscribe(this::onOpeningPicked, this::onOpeningError);
        RxView.clicks(mClosingText)
                .flatMap(this::closingTimePicker)
                .doOnError(this::onClosingError)
                .retry()
                .subscribe(this::onClosingPicked, this::onClosingError);
        RxView.clicks(mDaysRangeText)
                .flatMap(this::openDayPicker)
                .retry()
                .subscribe(this::onDaysPicked, this::onDaysError);
        RxView.clicks(mRemoveButton)
                .subscribe(this::onRemoveClicked);
        RxView.clicks(mUndoButton)
                .subscribe(this::onUndoClicked);
        // Runs after the subscriptions because attaching a click listener makes a view clickable
        // again, which would undo the setClickable(false) that markRemoved applies to an
        // incomplete range.
        applyRange(range);
        return this;
    }
    public TimeRangeWidget withErrorReporter(LifecycleProvider errorReporter){
        this.errorReporter = errorReporter;
                return this;
    }
    /**
     * Writes into the current range, so call it after withRange; values set earlier are lost if
     * withRange replaces the object.
     */
    public TimeRangeWidget withOpeningTime(final TimeValue openingTime){
        range.setOpeningTime(openingTime);
        return this;
    }
    public TimeRangeWidget withClosingTime(final TimeValue closingTime){
        range.setClosingTime(closingTime);
         return this;
    }
    public TimeRangeWidget withDays(final ArrayList<Integer> days){
        range.setDays(days);
        return this;
    }

    /**
     * Reads the week_days array fresh on each call and cuts every name to its first three
     * characters; any index outside 0 to 6, such as 9 or -1, falls back to the first entry.
     */
    public String getDayName(int dayIndex){
        String[] days = context.getResources().getStringArray(R.array.week_days);
        for (int i = 0; i < days.length; i++) {
            days[i] = days[i].substring(0, 3);
        }
        switch (dayIndex){
            case 0:
                return days[0];
            case 1:
                return days[1];
            case 2:
                return days[2];
            case 3:
                return days[3];
            case 4:
                return days[4];
            case 5:
                return days[5];
            case 6:
                return days[6];
            default:
                return days[0];
        }
    }

    /**
     * A null argument is ignored and the existing range is kept.
     */
    public TimeRangeWidget withRange(final TimeRange range){
        if(range != null){
            this.range = range;
        }
        return this;
    }

    public TimeRangeWidget withTitle(String title) {
        return (TimeRangeWidget) super.withResultKey(title);
    }

    /**
     * Draws all three texts, then greys out and flags any range that isComplete rejects, so an
     * unfinished range shows as removed rather than editable.
     */
    public void applyRange(final TimeRange range){
        if(range != null){
            setRangeText();
            setClosingText();
            setOpeningText();
            if(!range.isComplete()) {
                markRemoved();
            }
        }
    }


    /**
     * Sets both the widget flag and the range's own undoable flag.
     */
    public TimeRangeWidget enableUndo(){
        undoEnabled = true;
        range.setUndoable(true);
        return this;
    }

    /** Click Listeners */

    private ObservableSource<TimeValue> openingTimePicker(Object v) throws Exception {
        return OpeningHoursPicker.createTimePickerObservable(
                (FragmentActivity) activity, context.getString(R.string.opening_at));
    }

    private void onOpeningPicked(TimeValue t)throws Exception{
        range.setOpeningTime(t);
        setOpeningText();
    }

    private void onOpeningError(Throwable e) throws Exception{
        errorReporter.showError(context.getString(R.string.no_time_selected_error));
    }

    private ObservableSource<TimeValue> closingTimePicker(Object v) throws Exception {
        return OpeningHoursPicker.createTimePickerObservable(
                (FragmentActivity)activity, context.getString(R.string.closing_at));
    }

    /**
     * Stores the picked time only when TimeRange.isBefore(t, opening) is true; otherwise range is
     * left unchanged and an error is shown.
     */
    private void onClosingPicked(TimeValue t)throws Exception{
        if(TimeRange.isBefore(t, range.getOpeningTime())){
            range.setClosingTime(t);
            setClosingText();
        }else {
            errorReporter.showError(context.getString(R.string.closing_time_before_opening_error));
        }
    }

    private void onClosingError(Throwable e) throws Exception{
        errorReporter.showError(context.getString(R.string.no_time_selected));
    }

    /**
     * Hands the picker the range's current day list.
     */
    private ObservableSource<ArrayList<Integer>> openDayPicker(Object v) throws Exception {
        return OpeningHoursPicker.createDayPickerObservable(
                (FragmentActivity)activity, range.getDays());
    }
    private void onDaysPicked(final ArrayList<Integer> picked)throws Exception{
        for(Integer d: picked){
            Log.d("TEST_TIMES", "DAYS PICKED: " + d);
        }
        // An empty selection is rejected and leaves the previous days in place.
        if(picked.size() > 0){
            range.setDays(picked);
            setRangeText();
        }else{
            errorReporter.showError(context.getString(R.string.no_day_picked_error));
        }
        Log.d("TEST_TIMES", "Days picked: " + picked.toString());
    }

    private void onDaysError(Throwable e) throws Exception{
        errorReporter.showError(context.getString(R.string.no_day_picked_error));
    }

    private void onRemoveClicked(final Object v)throws Exception{
        markRemoved();
    }

    private void onUndoClicked(final Object v)throws Exception{
        restore();
    }

    /*
    /-----------------------------------
    / Mutator Operations
    /-----------------------------------
     */
    public void init(Context context) {
        this.context = context;
        range = new TimeRange();
        removed = false;
        undoEnabled = false;
        // Inflates the layout into this view, and ButterKnife then fills the @BindView fields from
        // it; those fields are null until this runs.
        mainLayout = (LinearLayout)View.inflate(context, R.layout.widget_time_range_line, this);
        ButterKnife.bind(this, mainLayout);
    }

    public void setOpeningText(){
        mOpeningText.setText(range.getOpeningTime().toString());
    }

    public void setClosingText(){
        mClosingText.setText(range.getClosingTime().toString());
    }

    public void setRangeText(){
        //Update the text display
        StringBuffer dayName = new StringBuffer();
        for(int i: range.getDays()){
            dayName.append(getDayName(i)+ ", ");
        }
        String text = dayName.toString();
        // Cuts the trailing ", " left by the loop: two days give "A, B, ", which is shown as "A,
        // B".
        mDaysRangeText.setText(text.substring(0, text.length() -2));
    }

    @Override
    public void reset() {
        //Nothing To Reset here
    }

    /**
     * Stores the range under the FieldWidget result key.
     */
    @Override
    public Bundle getValue() {
        // resultKey is whatever withTitle passed to withResultKey, so that title is the key a
        // reader must use.
        final Bundle inputData = new Bundle();
        inputData.putSerializable(resultKey, range);
        return inputData;
    }

    @Override
    public void setValidator(FieldValidator v) {
    }

    @Override
    public boolean isValid() {
        // Always reports valid; no validator is kept, since setValidator ignores its argument.
        return true;
    }

    @Override
    public void setValue(Bundle initialValue) {
        // A null Bundle leaves the widget unchanged; otherwise range is replaced by the value
        // under "EXTRA_TIME_RANGE" and redrawn.
        if(initialValue != null){
            range = (TimeRange) initialValue.getSerializable("EXTRA_TIME_RANGE");
            applyRange(range);
        }
    }

    /**
     * Sets clickable to false on the three texts and the remove button so their click streams stop
     * firing while the row is removed; the undo button takes the remove button's place.
     */
    public void markRemoved() {
        removed = true;
        range.markRemoved();
        mDaysRangeText.setBackground(AppCompatResources.getDrawable(context, R.drawable.crossed_line));
        mHoursLayout.setBackground(AppCompatResources.getDrawable(context, R.drawable.crossed_line));
        int color = ContextCompat.getColor(context, android.R.color.darker_gray);
        mDaysRangeText.setTextColor(color);
        mClosingText.setTextColor(color);
        mOpeningText.setTextColor(color);
        mDaysRangeText.setClickable(false);
        mClosingText.setClickable(false);
        mOpeningText.setClickable(false);
        mRemoveButton.setClickable(false);
        mRemoveButton.setVisibility(View.INVISIBLE);
        mUndoButton.setVisibility(View.VISIBLE);
    }

    /**
     * Exact inverse of markRemoved: clears the crossed-out backgrounds, returns the text to black,
     * re-enables clicks and swaps the buttons back.
     */
    public void restore() {
        removed = false;
        range.restore();
        mHoursLayout.setBackground(null);
        mDaysRangeText.setBackground(null);
        int color = ContextCompat.getColor(context, android.R.color.black);
        mDaysRangeText.setTextColor(color);
        mClosingText.setTextColor(color);
        mOpeningText.setTextColor(color);
        mDaysRangeText.setClickable(true);
        mClosingText.setClickable(true);
        mOpeningText.setClickable(true);
        mRemoveButton.setClickable(true);
        mUndoButton.setVisibility(View.INVISIBLE);
        mRemoveButton.setVisibility(View.VISIBLE);
    }

    public TimeRange getRange() {
        return range;
    }
}
