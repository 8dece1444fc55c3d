/*
 * Gson model of a status payload: the "enabled" integer and the "msg" text are read from JSON or
 * written to it through plain getters and setters.
 */
package com.galranix.cardiac.core.network.api.firstresponder.signup.model.profile;

import com.google.gson.annotations.SerializedName;

public class StatusData {

    @SerializedName("enabled")
    private int enabled;

    @SerializedName("msg")
    private String msg;

    public int getEnabled() {
        return enabled;
    }

    public String getMsg() {
        return msg;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
