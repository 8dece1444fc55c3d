/*
 * Wraps a list of TimeLine entries read from the "openHours" key and serves as the Serializable
 * holder that AedDetails puts in a Bundle. It compares two lists period by period and folds a list
 * into TimeRange groups.
 */
package com.galranix.cardiac.core.network.api.aed.model.add;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.TimeRange;

public class TimeLines implements Serializable {

    @SerializedName("openHours")
    private List<TimeLine> times;

    public TimeLines() {
        super();
    }

    public TimeLines(List<TimeLine> times) {
        this.times = times;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument or a null list throws, and the catch turns that into false.
        try {
            if (getClass() != obj.getClass()) {
                return false;
            }

            // An empty list never equals anything, not even another empty TimeLines.
            if(this.times.size() == 0){
                return false;
            }

            if (this.times.size() != ((TimeLines) obj).getTimes().size()) {
                return false;
            }

            // Entries are compared by position, so the same periods in a different order are
            // unequal.
            for (int idx = 0; idx < this.times.size(); idx++) {
                if (!this.times.get(idx).isEqualTo(((TimeLines) obj).getTimes().get(idx))) {
                    return false;
                }
            }
        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    public List<TimeLine> getTimes() {
        return times;
    }

    public void setTimes(List<TimeLine> times) {
        this.times = times;
    }

    public ArrayList<TimeRange> toTimeRangeList() {
        ArrayList<TimeRange> lst = new ArrayList<>();
        for (int idx = 0; idx < times.size(); idx++) {
            boolean merged = false;

            // Each entry is offered to the existing ranges in creation order and joins the first
            // one whose tryMerge accepts it; otherwise it starts a new range. Ranges therefore
            // keep the order of their first entry, and a null list throws.
            for (int idx2 = 0; idx2 < lst.size(); idx2++) {
                merged = lst.get(idx2).tryMerge(times.get(idx));
                if (merged) {
                    Log.d("TEST_TIMES", "Time Range updated ...");
                    break;
                } else {
                    Log.d("TEST_TIMES", "TimeRange not found ...");
                }
            }
            if (!merged) {
                TimeRange range = new TimeRange(times.get(idx));
                Log.d("TEST_TIMES", "Creating time range: " + range.toString());
                lst.add(range);
            }
        }

        return lst;
    }
}
