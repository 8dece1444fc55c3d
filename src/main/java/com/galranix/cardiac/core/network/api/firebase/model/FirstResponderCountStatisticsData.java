package com.galranix.cardiac.core.network.api.firebase.model;

import com.google.gson.annotations.SerializedName;

/**
 * First-responder counters for the statistics page. Keys are capitalized like those of
 * AedCountStatisticsData; the fields read 0 when absent.
 */
public class FirstResponderCountStatisticsData {

    @SerializedName("Today")
    private long today;

    @SerializedName("Month")
    private long month;

    @SerializedName("Trigger")
    private long trigger;

    @SerializedName("FranceDepartments")
    private long franceDepartments;

    @SerializedName("Country")
    private long country;

    public long getToday() {
        return today;
    }

    public long getMonth() {
        return month;
    }

    public long getTrigger() {
        return trigger;
    }

    public long getFranceDepartments() {
        return franceDepartments;
    }

    public long getCountry() {
        return country;
    }
}
