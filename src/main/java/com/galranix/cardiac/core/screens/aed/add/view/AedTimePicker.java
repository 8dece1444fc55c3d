/*
 * Activity that lets the user build a list of time ranges, shown as TimeRangeWidget fields in a
 * FormView inside a FormCard, and returns them as a result Bundle. Ranges travel in a Bundle under
 * the string keys "0", "1", … next to a count stored under EXTRA_TIME_RANGE_FORM_SIZE.
 * restoreTimeRanges rebuilds one widget per range found in the intent extras. The card's add
 * action opens the opening-hours picker, and each accepted pick becomes a new widget that is also
 * appended to that bundle. On validate the form's bundle is compacted and returned with RESULT_OK,
 * while toolbar navigation returns RESULT_CANCELED.
 */
package com.galranix.cardiac.core.screens.aed.add.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.CardAction;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.times.time_range.view.TimeRangeWidget;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import java.util.ArrayList;

import unnamed.AlertDialogBuilder;
import unnamed.FormValidationListener;
import unnamed.FragmentUtils;
import unnamed.LifecycleProvider;
import unnamed.OpeningHoursPicker;
import unnamed.TimeRange;
import unnamed.TimeValue;

public class AedTimePicker extends AppCompatActivity implements LifecycleProvider{

    public final String tag = "TEST";
    /**
     * Starts as the intent extras and is extended by onTimesPicked; it is null when the activity
     * was started without extras.
     */
    public Bundle timeRanges;
    public FormCard formCard;
    public View rootView;
    public FormView formView;
    /**
     * Hidden as soon as at least one range is restored or picked; shown only when the restored
     * count is zero or less.
     */
    public TextView noInfoText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.frag_form_aed_time_picker, null);
        setContentView(rootView);

        // getExtras returns null when the intent carries no extras, and both restoreTimeRanges and
        // onTimesPicked check for that case.
        timeRanges = getIntent().getExtras();
        noInfoText = rootView.findViewById(R.id.noInfoAvailable);

        // The form view must exist before restoreTimeRanges adds fields to it and before the card
        // takes it in setFormView.
        formView = new FormView(this);
        formView.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .build();

        restoreTimeRanges();

        formCard = rootView.findViewById(R.id.formCard);
        formCard.setTitle(getApplicationContext().getString(R.string.aed_times_card_title))
            .setFormView(formView)
            .addTitleActions(new CardAction(this)
                .setText(getApplicationContext().getString(R.string.menu_block_add))
                .setClickListener(this::onAddClicked))
            .build();

        // Runs after setContentView because it looks the toolbar up by id in the inflated layout.
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        FragmentUtils.inflateMenu(menu, this, R.menu.menu_back_validate);
        MenuItem validateItem = menu.findItem(R.id.action_validate);
        validateItem.setOnMenuItemClickListener(AedTimePicker::onValidateItemClick);
        // When valid, the listener compacts the bundle, stores the new count and finishes with it
        // as the result; when invalid, it shows an error and the screen stays open.
        this.formView.bindSubmitItem(validateItem, new FormValidationListener()
        {
            @Override
            public void onInvalid()
            {
                AedTimePicker.this.showError("Form error");
            }

            @Override
            public void onValid(Bundle ranges)
            {
                // The count starts at the field count and drops by one for each range that is both
                // incomplete and removed. For example, 3 fields with one such range give 2. Every
                // other range is written back in order under the next key, and leftover keys are
                // removed.
                int size = formView.getSize();
                int next = 0;
                for (int i =0; i<formView.getSize(); i ++){
                    TimeRange timeRange = (TimeRange) ranges.getSerializable(Integer.toString(i));
                    // A range is dropped only when it is both incomplete and removed; a removed
                    // but complete range, or an incomplete one still shown, is kept.
                    if (!timeRange.isComplete() && timeRange.isRemoved()){
                        size--;
                    }else{
                        // next never exceeds i, so this write only overwrites a key that has
                        // already been read in this loop.
                        ranges.putSerializable(Integer.toString(next++), timeRange);
                    }
                }
                // Three fields with key "1" dropped leave next at 2, so only key "2" is removed,
                // leaving keys "0" and "1" and a count of 2.
                for (int i = next; i < formView.getSize(); i++){
                    ranges.remove(Integer.toString(i));
                }
                // Uses the same count key and key layout that restoreTimeRanges reads.
                ranges.putInt("EXTRA_TIME_RANGE_FORM_SIZE", size);

                Intent intent = new Intent();
                intent.putExtras(ranges);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        return true;
    }

    /**
     * doOnError only observes picker errors; they still reach onPickError through the subscribe
     * call.
     */
    public void pickTime(){
        OpeningHoursPicker.createDaysBundleObservable(this, null)
            .doOnError(AedTimePicker::ignoreError)
            .subscribe(this::onTimesPicked, this::onPickError);
    }

    private void onTimesPicked(Bundle bundle) throws Exception {
        FragmentUtils.logBundle(bundle, "TEST_TIMES_ADD");
        ArrayList<Integer> days = bundle.getIntegerArrayList("day");
        TimeValue openingHours = (TimeValue) bundle.getSerializable("openingHours");
        TimeValue closingHours = (TimeValue) bundle.getSerializable("closingHours");

        // The closing time is passed first. When the check fails, an error is shown and neither
        // the form nor timeRanges changes.
        if ( !TimeRange.isValidRange(closingHours, openingHours) ) {
            showError("Closing time before opening ERR");
            return;
        }

        // The title is the current field count, which is the position the new widget takes in the
        // form.
        TimeRangeWidget timeRangeWidget = new TimeRangeWidget(this)
            .withActivity(this)
            .withTitle(String.valueOf(formView.getSize()))
            .withOpeningTime(openingHours)
            .withClosingTime(closingHours)
            .withDays(days)
            .enableUndo()
            .withErrorReporter(this)
            .bindEvents();

        timeRangeWidget.setBackgroundResource(R.drawable.border_bottom_disabled);
        // With no extras, a new bundle starts at count 0, so the first range goes to key "0". With
        // two stored ranges it goes to key "2" and the count becomes 3.
        int index = 0;
        if (timeRanges == null){
            timeRanges = new Bundle();
            timeRanges.putInt("EXTRA_TIME_RANGE_FORM_SIZE", 0);
        }
        else{
            index = timeRanges.getInt("EXTRA_TIME_RANGE_FORM_SIZE", 0);
        }
        // ranges are stored under their index, next to the running count
        timeRanges.putSerializable(Integer.toString(index), timeRangeWidget.getRange());
        timeRanges.putInt("EXTRA_TIME_RANGE_FORM_SIZE", ++index);
        noInfoText.setVisibility(View.GONE);
        formView.addField(timeRangeWidget);
    }

    /**
     * The dialog text includes the throwable's string form.
     */
    private void onPickError(Throwable throwable) throws Exception {
        showError("Picking Time ERR: " + throwable);
    }

    public static void ignoreError(Throwable throwable) throws Exception {}

    private void onAddClicked(View view) {
        pickTime();
    }

    private void onBackClicked(View view){
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Returning false leaves the click unconsumed.
     */
    public static boolean onValidateItemClick(MenuItem item)
    {
        return false;
    }

    /**
     * Needs formView and noInfoText to be set already, as onCreate does. getInt yields 0 for a
     * missing count, so extras without that key restore nothing. When timeRanges is null, the
     * placeholder keeps its layout visibility.
     */
    public void restoreTimeRanges(){
        if (timeRanges!=null){
            int size = timeRanges.getInt("EXTRA_TIME_RANGE_FORM_SIZE");
            if (size > 0){
                noInfoText.setVisibility(View.GONE);
                TimeRange timeRange;
                TimeRangeWidget  timeRangeWidget;
                for (int i=0; i<size; i++){
                    timeRange = (TimeRange) timeRanges.getSerializable(Integer.toString(i));
                    // Each widget's title is its index, which matches the key its range was read
                    // from.
                    timeRangeWidget = new TimeRangeWidget(this)
                        .withTitle(Integer.toString(i))
                        .withActivity(this)
                        .withRange(timeRange)
                        .withErrorReporter(this)
                        .bindEvents();
                    formView.addField(timeRangeWidget);
                }
            }
            else
                noInfoText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError(String err){
        // Every error goes through here with the fixed title "ERR" and the color red, anchored to
        // the root view.
        AlertDialogBuilder.showMessage(err, "ERR", Color.RED, rootView);

    }

    public static FormView getFormView(AedTimePicker aedTimePicker){
        return aedTimePicker.formView;
    }

    public void setupToolbar()
    {
        Toolbar tb = findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        // Navigation clicks cancel the screen through onBackClicked instead of a default up
        // action.
        tb.setNavigationOnClickListener(this::onBackClicked);
    }

    /**
     * The LifecycleProvider callbacks below are left empty here; only showError has a body.
     */
    @Override
    public void onFormLoaded() {}

    @Override
    public void onStatusMessage(String message) {}

    @Override
    public void onFormClosed() {}

}
