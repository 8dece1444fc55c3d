/*
 * A form card for an AED's opening hours. It contains an "always open" switch, an office-hours
 * checkbox that fills in a default weekday schedule, and the AedTimes widget. savedState holds the
 * bundle loaded through setValue and is what isModified compares against, while currentState holds
 * the edits and is drawn by applyBundle. The edit action opens AedTimePicker, passing currentState
 * as numbered TimeRange extras; the ranges it returns are flattened into TimeLines, stored in
 * currentState and shown. A title badge shows whether the AED is open at the current time.
 * initViews must create the fields before build() or setValue runs.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.times;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLine;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLines;
import com.galranix.cardiac.core.screens.aed.add.view.AedTimePicker;
import com.galranix.cardiac.core.screens.aed.add.view.widget.CardAction;
import com.galranix.cardiac.core.screens.aed.add.view.widget.FormCard;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.CheckBox;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.Switch;
import com.galranix.cardiac.core.tools.view.pearform.view.FormView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import androidx.activity.result.ActivityResult;
import unnamed.ActivityResults;
import unnamed.FragmentUtils;
import unnamed.ResourceUtils;
import unnamed.TimeRange;
import unnamed.TimeValue;

public class AedTimesCard extends FormCard {

	public Switch          alwaysOpenSwitch;
	public AedTimes        timesWidget;
	public CheckBox        officeHoursCheck;
	public CardAction      editAction;
	public CardAction      statusAction;


	public AedTimesCard(Context context){
		super(context);
	}


	public AedTimesCard(Context context, AttributeSet attrs){
		super(context, attrs);
	}


	public AedTimesCard(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}


	// LISTENERS
	private void onEditClicked(View view){
		openTimePicker();
	}


	/**
	 * The result uses the same format as toExtras: a count under "EXTRA_TIME_RANGE_FORM_SIZE" and
	 * ranges under the keys "0", "1" and so on. Missing indexes are skipped.
	 */
	private void onTimesPicked(ActivityResult result) throws Exception{
		if(result.getResultCode() == Activity.RESULT_OK){
			// On RESULT_OK this assumes that the returned Intent and its extras are non-null.
			Bundle bundle = result.getData().getExtras();
			int size = bundle.getInt("EXTRA_TIME_RANGE_FORM_SIZE");
			List<TimeLine> timeLines = new ArrayList<>();
			TimeLines times = new TimeLines();
			for (int index = 0; index < size; index++) {
				TimeRange timeRange =
						(TimeRange) bundle.getSerializable(
								Integer.toString(index));
				if (timeRange != null) {
					timeLines.addAll(timeRange.toTimeLines());
				}
			}
			times.setTimes(timeLines);
			Bundle resultBundle = new Bundle();
			resultBundle.putSerializable("AED_HOURS",times);
			applyResult(resultBundle);
			if(currentState == null){
				currentState = new Bundle();
			}
			// putAll replaces only AED_HOURS, so the ALWAYS_OPEN flag in currentState is kept.
			currentState.putAll(resultBundle);


			// The badge and the widget are updated directly instead of through applyBundle, so the
			// office-hours checkbox keeps its current visibility.
			setCurrentlyOpened(resultBundle);
			timesWidget.setValue(resultBundle);

		} else if(result.getResultCode() == Activity.RESULT_CANCELED) {
			// A cancelled picker leaves currentState as it was.
			Log.d("TEST_TIME", "Bundle : " + currentState);

		}

	}


	/**
	 * Declared to throw Exception so that it matches the error callbacks passed in openTimePicker.
	 */
	public static void logPickError(Throwable error) throws Exception {
		Log.d("TEST_TIMES", "PickingDays error");
	}


	public static void logSelectError(Throwable error) throws Exception {
		Log.d("TEST_TIME", "Error selecting times");
	}


	// METHODS
	@Override
	public boolean isModified(){
		Log.d("TEST_TIMES", String.valueOf(timesWidget.hasChanged(savedState)));
		// The card is modified if either the hours or the switch differs from savedState. The
		// office-hours checkbox is not checked on its own.
		return timesWidget.hasChanged(savedState) || alwaysOpenSwitch.hasChanged(savedState);
	}


	@Override
	public boolean isValid(){
		return true;
	}


	@Override
	public void setValue(Bundle value){
		// savedState is the caller's bundle itself, so the putBoolean below also changes that
		// bundle.
		savedState = value;

		// Always open
		int alwaysOpen = value.getInt("ALWAYS_OPEN");
		// This replaces the int with a boolean under the same key, so savedState matches the
		// boolean form kept in currentState.
		savedState.putBoolean("ALWAYS_OPEN", alwaysOpen == 1);
		Bundle bundle = new Bundle();
		bundle.putBoolean("ALWAYS_OPEN", alwaysOpen == 1);

		// Times
		TimeLines periods = (TimeLines) value.getSerializable("AED_HOURS");
		if(periods != null){
			bundle.putSerializable("AED_HOURS", periods);
		}

		// A fresh bundle replaces currentState, which discards any edits that had not been saved.
		currentState = bundle;

		FragmentUtils.logBundle(savedState, "TEST_TIME mInitialBundle");

		applyBundle(currentState);
	}


	public AedTimesCard setActivity(Activity activity){
		return (AedTimesCard)super.bindActivity(activity);
	}


	@Override
	public AedTimesCard build(){
		// setValues fills the fields from currentState, which is still the empty bundle from
		// initViews unless it was set earlier.
		FormView form = new FormView(context);

		form.addField(alwaysOpenSwitch)
				.addField(officeHoursCheck)
				.addField(timesWidget)
				.setValues(true, currentState)
				.build();

		// The label is uppercased, and clicking it opens the time picker.
		editAction = new CardAction(context).setText(context.getString(R.string.aed_times_card_edit_action).toUpperCase())
				.setTextSize(14)
				.setClickListener(this::onEditClicked);

		super.setFormView(form);
		super.setContentPadding(ResourceUtils.getDimensionPixelSize(context, "aed_times_card_left_padding"));
		super.setFieldViews(editAction);

		statusAction = new CardAction(context).setText(context.getString(R.string.aed_times_card_opened)).setTextSize(14);
		// The badge stays hidden until setCurrentlyOpened decides between opened and closed.
		statusAction.setVisibility(View.INVISIBLE);
		super.setImage(context.getDrawable(R.drawable.ic_availability));
		super.addTitleActions(statusAction);
		super.build();
		return this;
	}


	public AedTimesCard setOnChangeListener(FormCard.ValidityCallback callback){
		return (AedTimesCard) super.setValidityCallback(callback);
	}

	/**
	 * Returns null when there are no hours or no ranges, and then the picker opens with no initial
	 * values. Example: two ranges give a size of 2 and the keys "0" and "1".
	 */
	public Bundle toExtras(Bundle timesBundle){
		Bundle extras = new Bundle();
		TimeLines timeLines = (TimeLines) timesBundle.getSerializable("AED_HOURS");
		if(timeLines != null){
			ArrayList<TimeRange> timeRangeList = timeLines.toTimeRangeList();
			if (timeRangeList != null && timeRangeList.size() > 0) {
				extras.putInt("EXTRA_TIME_RANGE_FORM_SIZE", timeRangeList.size());
				for (int index = 0; index < timeRangeList.size(); index++) {
					extras.putSerializable(Integer.toString(index),
							timeRangeList.get(index));
				}
				return extras;
			}
		}
		return null;
	}
	public int getCurrentDay(){
		// Calendar numbers Sunday as 1 through Saturday as 7. The switch maps these to 0 for
		// Monday through 6 for Sunday. Example: Wednesday (4) becomes 2, and Monday (2) falls
		// through to return 0.
		int t =Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		switch (t){
			case 3 : return 1;
			case 4 : return 2;
			case 5 : return 3;
			case 6 : return 4;
			case 7 : return 5;
			case 1 : return 6;
		}

		return 0;
	}

	@Override
	public Bundle getValue(){
		Bundle value = new Bundle();
		// The switch supplies ALWAYS_OPEN. Hours are added only when the AED is not always open,
		// so an always-open value has no AED_HOURS.
		value.putAll(alwaysOpenSwitch.getValue());
		FragmentUtils.logBundle(alwaysOpenSwitch.getValue(), "TEST_TIME_RESULT");
		FragmentUtils.logBundle(timesWidget.getValue(), "TEST_TIME_RESULT");
		if (!value.getBoolean("ALWAYS_OPEN") && timesWidget.getValue() != null) {
			value.putAll(timesWidget.getValue());
		}

		FragmentUtils.logBundle(value, "TEST_TIME_RESULT");
		return value;
	}


	public AedTimesCard setTitle2(String title){
		return (AedTimesCard)super.setTitle(title);
	}


	public final void initAlwaysOpenSwitch(){
		// A FormView is created only to get its builder; the switch is added to the real form in
		// build().
		alwaysOpenSwitch = new FormView(context).getFormBuilder()
				.createSwitch("ALWAYS_OPEN", context.getString(R.string.always_opened));
		alwaysOpenSwitch.setBackgroundResource(R.drawable.custom_border_bottom_menu_title);
		alwaysOpenSwitch.setOnCheckedChanged(AedTimesCard.this::onAlwaysOpenChanged);
	}


	public final void initOfficeHours(){
		officeHoursCheck = new CheckBox(context);

		officeHoursCheck.setLabel(context.getString(R.string.office_hours));
		officeHoursCheck.setOnCheckedChanged(AedTimesCard.this::onOfficeHoursChanged);
	}


	/**
	 * Each call shows the state of the given bundle. Always open hides the hours and the checkbox
	 * and disables editing. Non-empty hours are shown with the checkbox hidden. Otherwise the
	 * widget shows "no info", the checkbox is shown and the badge is hidden.
	 */
	public void applyBundle(Bundle value){
		// Populate
		if(value != null){
			FragmentUtils.logBundle(value, "TEST_TIME_CARD");
			// The checkbox is unchecked on every call. onOfficeHoursChanged acts only when the
			// view is pressed, so this programmatic change does not run it again.
			officeHoursCheck.setChecked(false);
			TimeLines timeLines;
			boolean alwaysOpen = value.getBoolean("ALWAYS_OPEN");
			alwaysOpenSwitch.setValue(value);
			if(alwaysOpen){
				setCurrentlyOpened(value);
				editAction.disable();
				timesWidget.setVisibility(GONE);
				officeHoursCheck.setVisibility(GONE);
			}else{
				editAction.enable();
				officeHoursCheck.setVisibility(VISIBLE);
				timesWidget.setVisibility(VISIBLE);
				timeLines = (TimeLines) value.getSerializable("AED_HOURS");
				if(timeLines != null
						&& timeLines.getTimes().size() != 0){
					Log.d("TEST_TIME_CARD", "times.getTimes().size(): " + timeLines.getTimes().size());
					setCurrentlyOpened(value);
					timesWidget.setValue(value);
					officeHoursCheck.setVisibility(GONE);

				}else{
					// This writes null into the given bundle, which is often currentState itself,
					// so AedTimes clears its hours and shows the "no info" text.
					value.putSerializable("AED_HOURS", null);
					timesWidget.setValue(value);
					officeHoursCheck.setVisibility(VISIBLE);
					statusAction.setVisibility(View.INVISIBLE);
				}
			}
		}
	}


	/**
	 * When the AED is not always open, the current hour, minute and Monday-first weekday are built
	 * into a TimeValue and tested against each range. A match gives the opened badge in the
	 * primary colour, and no match gives the closed badge in red. With no TimeLines the method
	 * returns at once and leaves the badge as it was. An always-open bundle always shows opened.
	 */
	public void setCurrentlyOpened(Bundle value){
		if (!value.getBoolean("ALWAYS_OPEN")) {
			TimeLines times = (TimeLines) value.getSerializable("AED_HOURS");
			if (times == null) {
				return;
			}
			ArrayList<TimeRange> timeRangeList = times.toTimeRangeList();
			Date now = Calendar.getInstance().getTime();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(now);
			int correctedWeekDay = getCurrentDay();
			TimeValue currentTimeValue = new TimeValue().setHour(calendar.get(Calendar.HOUR_OF_DAY))
					.setMinute(calendar.get(Calendar.MINUTE))
					.setDay(correctedWeekDay);
			if (timeRangeList != null && timeRangeList.size() > 0) {
				boolean contains = false;
				for (TimeRange range : timeRangeList) {
					if (range.contains(currentTimeValue)) {
						contains = true;
						break;
					}
				}
				if (!contains) {
					statusAction.setTextColor(android.R.color.holo_red_dark)
							.setBorderColor(android.R.color.holo_red_dark)
							.setText(context.getString(R.string.aed_times_card_closed))
							.setTextSize(14);
				} else {
					statusAction.setTextColor(R.color.colorPrimary)
							.setBorderColor(R.color.colorPrimary)
							.setText(context.getString(R.string.aed_times_card_opened))
							.setTextSize(14);
				}
			} else {
				// If there are no ranges, the badge is hidden and the method returns before the
				// final step that shows it.
				statusAction.setVisibility(View.INVISIBLE);
				return;
			}
		} else {
			statusAction.setTextColor(R.color.colorPrimary)
					.setBorderColor(R.color.colorPrimary)
					.setText(context.getString(R.string.aed_times_card_opened))
					.setTextSize(14);
		}
		statusAction.setVisibility(View.VISIBLE);

	}


	@Override
	public void initViews(Context context){
		super.initViews(context);
		this.context = context;
		// currentState must exist before build(), because build() reads it through setValues.
		currentState = new Bundle();
		timesWidget = new AedTimes(this.context);

		// Switches
		initAlwaysOpenSwitch();
		initOfficeHours();

		super.setTitle(this.context.getString(R.string.aed_times_card_title));
	}


	public final void onAlwaysOpenChanged(CompoundButton view, boolean isChecked) {
		// Only presses by the user are handled, so changes made in code, for example through
		// alwaysOpenSwitch.setValue in applyBundle, are ignored.
		if(view.isPressed()){
			// AED_HOURS is kept in currentState, so turning always-open off again restores the
			// earlier schedule.
			currentState.putBoolean("ALWAYS_OPEN", isChecked);

			applyBundle(currentState);

			Log.d("TEST_TIMES", "mBundle");
			FragmentUtils.logBundle(currentState, "TEST_TIMES");

			Log.d("TEST_TIMES", "mInitialBundle");
			FragmentUtils.logBundle(savedState, "TEST_TIMES");

			// Only the switch is compared with savedState here. Validity is reported as true when
			// it differs and false when it matches again.
			if(alwaysOpenSwitch.hasChanged(savedState)){
				if(validityCallback != null){
					validityCallback.onValidityChanged(true);
				}
				setModifiedBackground();
			}else{
				if(validityCallback != null){
					validityCallback.onValidityChanged(false);
				}
				clearBackground();
			}
		}
	}


	public final void onOfficeHoursChanged(CompoundButton view, boolean isChecked) {
		if (view.isPressed()) {
			Log.d("TEST_OFFICE", "check : " + isChecked);
			FragmentUtils.logBundle(currentState, "TEST_OFFICE");
			if (isChecked) {
				TimeLines times = new TimeLines();

				List<TimeLine> list = new ArrayList<>();
				// Days 0 to 4 (Monday to Friday in the Monday-first numbering) are each set to
				// 09:00 to 18:00.
				list.add(new TimeLine(0, "09:00:00", "18:00:00"));
				list.add(new TimeLine(1, "09:00:00", "18:00:00"));
				list.add(new TimeLine(2, "09:00:00", "18:00:00"));
				list.add(new TimeLine(3, "09:00:00", "18:00:00"));
				list.add(new TimeLine(4, "09:00:00", "18:00:00"));
				times.setTimes(list);
				currentState.putSerializable("AED_HOURS", times);
			} else {
				// Unchecking removes the hours completely rather than restoring the saved ones.
				currentState.putSerializable("AED_HOURS", null);
			}
			applyBundle(currentState);
			// Only the hours are compared with savedState here, while isModified also checks the
			// switch.
			if (timesWidget.hasChanged(savedState)) {
				if (validityCallback != null) {
					validityCallback.onValidityChanged(true);
				}
				setModifiedBackground();
			} else {
				if (validityCallback != null) {
					validityCallback.onValidityChanged(false);
				}
				clearBackground();
			}
		}
	}


	public void openTimePicker(){
		// Build arguments
		Intent intent = new Intent(activity, AedTimePicker.class);

		// Initial value set by user
		Bundle timeRangeListExtras = toExtras(currentState);
		if (timeRangeListExtras != null) {
			intent.putExtras(timeRangeListExtras);
		}

		// Both confirmed and cancelled results go to onTimesPicked; errors are only logged.
		ActivityResults.from(activity)
				.start(intent)
				.doOnError(AedTimesCard::logPickError)
				.subscribe(AedTimesCard.this::onTimesPicked, AedTimesCard::logSelectError);
	}
}
