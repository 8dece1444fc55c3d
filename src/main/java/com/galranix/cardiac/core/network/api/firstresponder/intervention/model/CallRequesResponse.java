/*
 * Gson-mapped pair of an alert id and a device udid, Serializable so it can be stored in an Intent
 * or Bundle extra.
 */
package com.galranix.cardiac.core.network.api.firstresponder.intervention.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CallRequesResponse implements Serializable {
    @SerializedName("alertId")
    private long alertId;

    @SerializedName("udid")
    private String udid;

    public long getAlertId() {
        return alertId;
    }

    public String getUdid() {
        return udid;
    }

    public void setAlertId(long alertId) {
        this.alertId = alertId;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
