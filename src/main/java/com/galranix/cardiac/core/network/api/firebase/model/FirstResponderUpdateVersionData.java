package com.galranix.cardiac.core.network.api.firebase.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the one-time UDID update: status "OK" with the new udid, or "NOK" when the account is
 * unknown.
 */
public class FirstResponderUpdateVersionData {

    @SerializedName("status")
    private String status;

    @SerializedName("udid")
    private String udid;

    public String getStatus() {
        return status;
    }

    public String getUdid() {
        return udid;
    }
}
