package com.galranix.cardiac.core.network.api.aed.model;

import unnamed.JsonName;

/**
 * Fields are primitive longs, so they read 0 until set.
 */
public class AedCountStatisticsData {
    @JsonName("Today")
    private long today;

    @JsonName("Month")
    private long month;

    @JsonName("Global")
    private long global;

    @JsonName("CountryCount")
    private long countryCount;

    @JsonName("DefibActionCount")
    private long defibActionCount;

    @JsonName("DefibActionTarget")
    private long defibActionTarget;

    /* Constructors, getters, and setters */

    public AedCountStatisticsData(long today, long month, long global, long countryCount, long defibActionCount, long defibActionTarget) {
        // Six longs in signature order. Swapping two still compiles, because every parameter has
        // the same type.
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

    /**
     * defibActionCount and defibActionTarget have no setters; only the constructor sets them.
     */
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
