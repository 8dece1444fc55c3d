/*
 * Models one opening period of an AED: a weekday with open and close hour strings, plus enabled
 * and user-added flags. Gson reads and writes it, and it is Serializable so it can go into
 * Bundles. The hour getters trim an eight-character value by its last three characters. isEqualTo
 * compares this entry's stored hours against the other entry's trimmed ones, and TimeLines relies
 * on it for list equality.
 */
package com.galranix.cardiac.core.network.api.aed.model.add;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class TimeLine implements Serializable {

    public Long aedId;
    @SerializedName("id")
    @Expose
    public Long id;
    @SerializedName("enabled")
    private boolean enabled;
    @SerializedName("weekDay")
    private int weekDay;
    @SerializedName("openHour")
    private String openHour;
    @SerializedName("closeHour")
    private String closeHour;
    @SerializedName("userAdded")
    private boolean userAdded;

    /**
     * The no-arg constructor, which Gson also uses, yields an enabled period; userAdded stays
     * false and both hours stay null.
     */
    public TimeLine() {
        enabled = true;
    }

    public TimeLine(int weekDay, String openHour, String closeHour) {
        this.weekDay = weekDay;
        this.openHour = openHour;
        this.closeHour = closeHour;
        this.enabled = true;
        this.userAdded = false;
    }

    public Long getAedId() {
        return aedId;
    }

    public String getCloseHour() {
        // Only an exact length of eight is trimmed: "18:30:00" becomes "18:30", while "18:30" or
        // any other length is returned as stored. A null hour throws here.
        if (this.closeHour.length() == 8) {
            return this.closeHour.substring(0, this.closeHour.length() - 3);
        }
        return this.closeHour;
    }

    public Long getId() {
        return id;
    }

    public String getOpenHour() {
        if (this.openHour.length() == 8) {
            return this.openHour.substring(0, this.openHour.length() - 3);
        }
        return this.openHour;
    }

    public int getWeekDay() {
        return weekDay;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isEqualTo(TimeLine t) {
        if (this.weekDay != t.getWeekDay()) {
            Log.d("TEST_TIMES_C", "not equal " + this.weekDay + " and "+t.getWeekDay());
            Log.d("TEST_TIMES_C", "weekDay");
            return false;
        }
        // This side always drops its last three characters, while the other side goes through its
        // getter. So "08:00:00" here matches either "08:00" or "08:00:00" there. A stored value
        // shorter than three characters throws.
        if (!this.openHour.substring(0, this.openHour.length() - 3).equals(t.getOpenHour())) {
            Log.d("TEST_TIMES_C", "not equal " + this.openHour + " and "+t.getOpenHour());
            Log.d("TEST_TIMES_C", "openHour");
            return false;
        }
        if (!this.closeHour.substring(0, this.closeHour.length() - 3).equals(t.getCloseHour())) {
            Log.d("TEST_TIMES_C", "not equal " + this.closeHour + " and "+t.getCloseHour());
            Log.d("TEST_TIMES_C", "closeHour");
            return false;
        }
        // Weekday, open, close and enabled are checked in that order, and the first mismatch is
        // logged. userAdded, id and aedId never affect the result.
        if (this.enabled != t.isEnabled()) {
            Log.d("TEST_TIMES_C", "not equal " + this.enabled + " and "+t.isEnabled());
            Log.d("TEST_TIMES_C", "enabled");
            return false;
        }
        return true;
    }

    public boolean isUserAdded() {
        return userAdded;
    }

    public void setAedId(Long aedId) {
        this.aedId = aedId;
    }

    public void setCloseHour(String closeHour) {
        this.closeHour = closeHour;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOpenHour(String openHour) {
        this.openHour = openHour;
    }

    public void setUserAdded(boolean bool) {
        this.userAdded = bool;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }

    @Override
    public String toString() {
        // Prints the stored hours untrimmed, unlike the getters.
        return new StringBuilder().append(this.weekDay).append(": ").append(this.openHour)
                .append(" - ").append(this.closeHour).append(", enabled: ").append(this.enabled)
                .toString();
    }

}
