/*
 * Gson model of a connection-test end record, with the start and end times kept as strings and an
 * RTT object. The RTT field has no SerializedName, so Gson matches it by its field name "RTT".
 */
package com.galranix.cardiac.core.network.api.test_connection.model;

import com.google.gson.annotations.SerializedName;

public class EndConnectionData {

    @SerializedName("endTime")
    private String endTime;

    @SerializedName("startTime")
    private String startTime;

    private RTT RTT;

    public String getEndTime() {
        return endTime;
    }

    public RTT getRTT() {
        return RTT;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setRTT(RTT RTT) {
        this.RTT = RTT;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
