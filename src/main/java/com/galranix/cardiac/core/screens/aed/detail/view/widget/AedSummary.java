/*
 * Read-only summary of an AED that shows building, floor, second address, access type, opening
 * status and a shortened description in TextInfo or Info rows. init inflates the layout, binds the
 * annotated views through ButterKnife and finds the loading indicator. setValue, reached directly
 * or through loadWhen, fills every row from a Bundle and then hides the loading indicator. Opening
 * status is worked out by testing the current device time against the AED's time ranges.
 */
package com.galranix.cardiac.core.screens.aed.detail.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLines;
import com.galranix.cardiac.core.tools.view.pearform.model.FieldWidget;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.Info;
import com.galranix.cardiac.core.tools.view.pearform.model.fields.TextInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import unnamed.AppUtils;
import unnamed.TimeRange;
import unnamed.TimeValue;
import unnamed.FieldValidator;

public class AedSummary extends FieldWidget {
    @BindView(R.id.building)
    TextInfo mBuilding;
    @BindView(R.id.floor)
    TextInfo mFloor;
    @BindView(R.id.building_floor_layout)
    LinearLayout mBuildingFloorLayout;
    @BindView(R.id.where)
    TextInfo mWhere;
    @BindView(R.id.opening_time)
    TextInfo mOpeningTime;
    @BindView(R.id.description)
    Info mDescription;
    @BindView(R.id.address2)
    TextInfo mSecondAddress;

    public LinearLayout mainLayout;
    public ArrayList<TextInfo> textInfos;
    public RelativeLayout loadingLayout;

    /**
     * Read only by the log lines in setmFloor and setmBuilding, and nothing in this class sets
     * them.
     */
    public boolean floorVisible;
    public boolean buildingVisible;

    public AedSummary(Context context, AttributeSet attrs, int defStyleAttr){
        super (context, attrs, defStyleAttr);
        init(context);
    }

    public AedSummary(Context context, AttributeSet attrs){
        super (context, attrs);
        init(context);
    }

    public AedSummary(Context context) {
        super(context);
        init(context);
    }

    /**
     * Chainable guard that loads data only when load is true and returns this either way.
     */
    public AedSummary loadWhen(boolean load, Bundle data){
        if (load) this.setValue(data);
        return this;
    }

    private void setmDescription(String description) {
        // Text over 50 characters is cut to the first 45 plus " ...", so a 60-character text
        // becomes 49 characters. Exactly 50 characters are kept whole, and null is passed straight
        // to setText.
        if (description != null && description.length() > 50){
            description = description.substring(0, 45) + " ...";
        }
        mDescription.setText(description);
    }

    private void setmSecondAddress(String address) {
        mSecondAddress.setLabel(context.getString(R.string.aed_address_card_second));
        // Null or empty falls back to "-", the same rule setmFloor and setmBuilding apply, so the
        // row never shows a blank value.
        if (address != null && !address.equals("")){
            mSecondAddress.setText(address);
        } else{
            mSecondAddress.setText("-");
        }
    }

    public void setmFloor(String fl) {
        mFloor.setLabel(context.getString(R.string.aed_address_card_floor));
        if (fl != null && !fl.isEmpty()){
            mFloor.setText(fl);
        } else{
            mFloor.setText("-");
        }
        Log.d("TEST_FLOOR", "floorIsVisible " + floorVisible);
    }

    public void setmBuilding(String bu) {
        mBuilding.setLabel(context.getString(R.string.aed_address_card_building));
        if (bu != null && !bu.isEmpty()){
            mBuilding.setText(bu);
        } else{
            mBuilding.setText("-");
        }
        Log.d("TEST_FLOOR", "buildingIsVisible " + buildingVisible);
    }

    public void setmOpening(Bundle data) {
        mOpeningTime.setLabel(context.getString(R.string.opening_time));
        String openingText = getOpeningText(data);
        mOpeningTime.setText(openingText);
    }

    public void setmWhere(int access) {
        // An access code without a label clears both label and text, so the row shows nothing
        // rather than a heading with no value.
        mWhere.invalidate();
        String activitiesString = getAccessLabel(access);
        if (activitiesString != null && activitiesString.length() > 0){
            mWhere.setLabel(context.getString(R.string.aed_general_accessibility));
            mWhere.setText(activitiesString);
        } else {
            mWhere.setLabel("");
            mWhere.setText("");
        }
    }

    /**
     * Maps 1 to internal and 2 to external. Any other code, including the 0 that getInt returns
     * for a missing AED_PROPERTY key, gives an empty string.
     */
    public String getAccessLabel(int access){
        switch (access){
            case 1:
                return context.getString(R.string.aed_general_internal);
            case 2:
                return context.getString(R.string.aed_general_external);
            default:
                return "";
        }
    }

    public String getOpeningText(Bundle bundle){
        // ALWAYS_OPEN is an int flag where only 1 counts. A missing key reads as 0 and falls
        // through to the hours check.
        int alwaysOpenInt = bundle.getInt("ALWAYS_OPEN");
        boolean alwaysOpen = alwaysOpenInt == 1;
        Log.d("TEST_TIMEDETAIL", "alwaysOpen " + alwaysOpen);
        AppUtils.logBundle(bundle, "TEST_TIMEDETAIL");
        if (alwaysOpen) return (context.getString(R.string.aed_times_card_opened));

        // Without AED_HOURS, or with an empty range list, the result is the undefined string
        // rather than closed.
        TimeLines lines = (TimeLines) bundle.getSerializable("AED_HOURS");
        if (lines != null){
            ArrayList<TimeRange> list = lines.toTimeRangeList();
            Date currentTime = Calendar.getInstance().getTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentTime);
            int currentDay = getCurrentDay();
            boolean open = false;
            // The moment to test is the current hour, minute and day index. Example: Tuesday at
            // 14:05 gives hour 14, minute 5 and day 1.
            TimeValue time = new TimeValue()
                    .setHour(calendar.get(Calendar.HOUR_OF_DAY))
                    .setMinute(calendar.get(Calendar.MINUTE))
                    .setDay(currentDay);

            if (list != null && list.size() > 0){
                // Stops at the first range that contains the moment, so the order of the ranges
                // does not change the answer.
                for (TimeRange range : list) {
                    if (range.contains(time)){
                        open = true;
                        break;
                    }
                }
                return (open ? context.getString(R.string.aed_times_card_opened) : context.getString(R.string.aed_times_card_closed));
            } else{
                return context.getString(R.string.undefined);
            }
        } else{
            return context.getString(R.string.undefined);
        }
    }

    // Day index with Monday as 0 and Sunday as 6
    public int getCurrentDay(){
        switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return 6;
            case Calendar.TUESDAY:
                return 1;
            case Calendar.WEDNESDAY:
               return 2;
            case Calendar.THURSDAY:
                return 3;
            case Calendar.FRIDAY:
                return 4;
            case Calendar.SATURDAY:
                return 5;
            case Calendar.MONDAY:
            // Monday and any unexpected value both map to 0.
            default:
                return 0;
        }
    }

    @Override
    public void setValue(Bundle bundle){
        // A null bundle leaves every row and the loading indicator as they were.
        if (bundle != null){
            this.textInfos = new ArrayList<>();

            AppUtils.logBundle(bundle, "TEST_OVERVIEW");
            mBuildingFloorLayout.invalidate();

            setmSecondAddress(bundle.getString("SECOND_ADDRESS"));
            setmBuilding(bundle.getString("BUILDING"));
            setmFloor(bundle.getString("FLOOR"));
            int alwaysOpen = bundle.getInt("ALWAYS_OPEN");
            TimeLines timeLines = (TimeLines) bundle.get("AED_HOURS");
            setmOpening(bundle);
            setmWhere(bundle.getInt("AED_PROPERTY"));
            setmDescription(bundle.getString("AED_DESCRIPTION"));

            // Hidden only after every row is filled, so the indicator stays visible until then.
            loadingLayout.setVisibility(GONE);
        }
    }

    @Override
    public Bundle getValue() {
        // Returns the value field inherited from FieldWidget, since setValue here writes only to
        // the views.
        return value;
    }

    @Override
    public void reset() {

    }

    /**
     * Always passes, because the summary takes no input.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void setValidator(FieldValidator validator) {

    }

    public void init(Context context){
        this.context = context;
        inflate(context, R.layout.frag_aed_detail_summary, this);
        // Fills the @BindView fields through AedSummary_ViewBinding, and every setm method relies
        // on this having run first.
        ButterKnife.bind(this);

        mainLayout = findViewById(R.id.mainLayout);
        // The loading indicator is looked up inside mainLayout rather than the whole widget, and
        // setValue hides it.
        loadingLayout = mainLayout.findViewById(R.id.loadingIndicatorLayout);

        // Stays null until the first setValue with a non-null bundle replaces it with an empty
        // list.
        this.textInfos = null;
    }

}
