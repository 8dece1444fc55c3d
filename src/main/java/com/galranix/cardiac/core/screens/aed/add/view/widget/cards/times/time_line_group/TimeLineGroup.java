/*
 * Shows one weekday's opening-hour lines as a vertical stack of TimeLineWidget rows. init inflates
 * the layout and starts with weekday 0 and no lines. setWeekDay must run before loadTimes or
 * loadTimesIf, because loading keeps only the TimeLine entries whose weekday matches at that
 * moment. buildTimeLines then turns the collected lines into rows inside timesLayout.
 */
package com.galranix.cardiac.core.screens.aed.add.view.widget.cards.times.time_line_group;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLine;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLines;
import com.galranix.cardiac.core.screens.aed.add.view.TimeLineWidget;

import java.util.ArrayList;

public class TimeLineGroup extends LinearLayout {

    public Context context;
    public LinearLayout rootLayout;
    public LinearLayout timesLayout;
    public int weekDay;
    public ArrayList<TimeLine> timeLines;


    public TimeLineGroup(Context context) {
        super(context);
        init(context);
    }

    public TimeLineGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeLineGroup(Context context, AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Returns null, not this, when no lines were loaded, so a chained caller must handle a null
     * group; otherwise it adds one row per line, in list order.
     */
    public TimeLineGroup buildTimeLines(){
        if(timeLines.isEmpty()){
            return null;
        }else {
            for(int i = 0; i < timeLines.size(); i++){
                final TimeLine line = timeLines.get(i);
                Log.d("TEST-TIME", "Building time line group: " + line.toString());
                TimeLineWidget lw;
                lw = (line.isEnabled()
                        ? new TimeLineWidget(context).withTime(line)
                        : new TimeLineWidget(context).withTime(line).markActive())
                        .hideActions();
                // Only the first row keeps its day label, so the day name shows once per group;
                // with three lines, rows 1 and 2 hide it.
                if(i == 0){
                    //Line okay, keep formatting as it is
                }else{
                    lw.hideDayText();
                }
                timesLayout.addView(lw);
            }
        }
        return this;
    }

    public TimeLineGroup setWeekDay(final int weekDay) {
        this.weekDay = weekDay;
        return this;
    }

    public void init(final Context context){
        this.context = context;
        rootLayout = (LinearLayout)View.inflate(context, R.layout.widget_time_line_group, this);
        timesLayout = rootLayout.findViewById(R.id.timesLayout);
        weekDay =0;
        timeLines = new ArrayList<>();
    }

    /**
     * Expects a TimeLines object under "AED_HOURS". Matches are appended without clearing the
     * list, so a second load adds the same lines again.
     */
    public void loadTimes(final Bundle data){
        TimeLines times = (TimeLines) data.getSerializable("AED_HOURS");

        for(TimeLine line: times.getTimes()){
            if(line.getWeekDay() == weekDay)timeLines.add(line);
        }
    }

    public TimeLineGroup loadTimesIf(final boolean condition, final Bundle data){
        if(condition){
            loadTimes(data);
        }
        return this;
    }
}
