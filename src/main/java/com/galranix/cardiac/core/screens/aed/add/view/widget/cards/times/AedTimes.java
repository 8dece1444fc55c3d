/*
 * A field widget that shows opening hours grouped by weekday. setValue stores the TimeLines found
 * under "AED_HOURS" and calls buildGroups, which rebuilds the view with one TimeLineGroup per day.
 * The "no info" text is shown only when no group gets added. getValue wraps the stored TimeLines
 * back under the same key. hasChanged compares them entry by entry with the TimeLines in another
 * bundle.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.times;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLine;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLines;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.times.time_line_group.TimeLineGroup;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import unnamed.FragmentUtils;
import unnamed.MarkerIcons;
import unnamed.FieldValidator;

public class AedTimes extends FieldWidget {
	public LinearLayout     contentLayout;
	public LinearLayout     timesLayout;
	public TextView         noInfoView;
	/**
	 * Starts as an empty TimeLines in init(). Every non-null setValue replaces it, and the new
	 * value can be null when the key is missing.
	 */
	public TimeLines        times;


	public AedTimes(Context context){
		super(context);
		init(context);
	}


	public AedTimes(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}


	public AedTimes(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}


	@Override
	public void setValue(Bundle value) {
		FragmentUtils.logBundle(value, "TEST_TIME_PRE");
		// A null bundle leaves both the view and the stored times unchanged.
		if(value != null){
			contentLayout.removeAllViews();
			times = (TimeLines) value.getSerializable("AED_HOURS");

			buildGroups(value);
		}
	}


	@Override
	public boolean isValid() {
		return true;
	}


	@Override
	public Bundle getValue() {
		// Before any setValue, this returns a bundle holding the empty TimeLines made in init().
		// After a value without hours, it returns null.
		if (times != null) {
			Bundle timesLinesBundle = new Bundle();
			timesLinesBundle.putSerializable("AED_HOURS", times);
			return timesLinesBundle;
		}
		return null;
	}


	@Override
	public boolean hasChanged(Bundle oldValue){
		FragmentUtils.logBundle(oldValue, "TEST_TIMES");
		// A missing bundle or a missing key is treated as an empty list, so "no hours" and "empty
		// hours" compare as equal.
		List<TimeLine> storedTimes = oldValue != null ?
					Optional.ofNullable((TimeLines) oldValue.getSerializable("AED_HOURS")).map(TimeLines::getTimes).orElse(new ArrayList<>()) :
					new ArrayList<>();
		List<TimeLine> editedTimes = Optional.ofNullable(times).map(TimeLines::getTimes).orElse(new ArrayList<>());
		// Example: 0 stored and 0 edited gives unchanged; 2 stored and 3 edited gives changed
		// without comparing any entries.
		if ((storedTimes.size() == 0 && editedTimes.size() == 0)) {
			return false;
		} else if (storedTimes.size() != editedTimes.size()) {
			return true;
		}
		// The comparison follows position, so the same entries in a different order count as a
		// change.
		for (int i = 0; i < storedTimes.size(); i++) {
			Log.d("TEST_TIMES_C", "comparing " + storedTimes.get(i) + " and " + editedTimes.get(i));
			Log.d("TEST_TIMES_C", "is equal " + storedTimes.get(i).isEqualTo(editedTimes.get(i)));
			if (!storedTimes.get(i).isEqualTo(editedTimes.get(i))) {
				return true;
			}
		}
		return false;
	}


	@Override
	public void reset() {
		// nothing

	}


	public void buildGroups(Bundle bundle){
		// The hours are read again from the bundle rather than from the times field, although
		// setValue sets both from the same bundle.
		TimeLines timeLines = (TimeLines) bundle.getSerializable("AED_HOURS");


		if(timeLines != null){
			// The "no info" text is shown first and hidden once the first group is added.
			noInfoView.setVisibility(VISIBLE);
			contentLayout.removeAllViews();
			contentLayout.setDividerDrawable(MarkerIcons.getDrawable2(context,R.drawable.divider_vertical_2dp));
			contentLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			// The day index runs from 0 to 6, which is the same Monday-first numbering that
			// AedTimesCard.getCurrentDay produces.
			for (int dayIndex=0; dayIndex < 7; dayIndex++) { // 0-6: Monday-Sunday
				TimeLineGroup group = new TimeLineGroup(context)
					.setWeekDay(dayIndex)
					.loadTimesIf(true, bundle)
					.buildTimeLines();

				if(group != null){
					contentLayout.addView(group);
					if(noInfoView.getVisibility() == View.VISIBLE){
						noInfoView.setVisibility(INVISIBLE);
					}
				}
			}
		}else{
			contentLayout.removeAllViews();
			noInfoView.setVisibility(VISIBLE);
		}

	}


	@Override
	public void setValidator(FieldValidator validator) {
		// nothing
	}


	public void init(Context context){
		this.context = context;
		inflate(context, R.layout.frag_aed_detail_times, this);
		times = new TimeLines();
		timesLayout = (LinearLayout) findViewById(R.id.timesLayout);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		noInfoView = (TextView) findViewById(R.id.noInfoAvailableYet);
	}

}
