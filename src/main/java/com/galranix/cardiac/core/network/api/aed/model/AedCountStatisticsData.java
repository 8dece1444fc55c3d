/*
 * Holds six long counters parsed by Gson from capitalized, case-sensitive keys; it is the result
 * type of AedService.aedCountStatistics.
 */
package com.galranix.cardiac.core.network.api.aed.model;

import com.google.gson.annotations.SerializedName;

public class AedCountStatisticsData {
    /**
     * Primitive long, so a counter can never be null, and a key spelled in lower case, such as
     * today, would not fill this field.
     */
    @SerializedName("Today")
    private long today;

    @SerializedName("Month")
    private long month;

    @SerializedName("Global")
    private long global;

    @SerializedName("CountryCount")
    private long countryCount;

    @SerializedName("DefibActionCount")
    private long defibActionCount;

    @SerializedName("DefibActionTarget")
    private long defibActionTarget;

    /* Constructors, getters, and setters */

    public AedCountStatisticsData(long today, long month, long global, long countryCount, long defibActionCount, long defibActionTarget) {
        // The constructor sets all six values; the class then offers setters only for today,
        // month, global and countryCount, so defibActionCount and defibActionTarget keep their
        // constructed values.
        this.today = today;
        this.month = month;
        this.global = global;
        this.countryCount = countryCount;
        this.defibActionCount = defibActionCount;
        this.defibActionTarget = defibActionTarget;
    }

    public long getCountryCount() {
        return countryCount;
    }

    public long getDefibActionCount() {
        return defibActionCount;
    }

    public long getDefibActionTarget() {
        return defibActionTarget;
    }

    public long getGlobal() {
        return global;
    }

    public long getMonth() {
        return month;
    }

    public long getToday() {
        return today;
    }

    public void setCountryCount(long countryCount) {
        this.countryCount = countryCount;
    }

    public void setGlobal(long global) {
        this.global = global;
    }

    public void setMonth(long month) {
        this.month = month;
    }

    public void setToday(long today) {
        this.today = today;
    }
}
