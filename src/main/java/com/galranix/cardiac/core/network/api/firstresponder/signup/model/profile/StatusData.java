package com.galranix.cardiac.core.network.api.firstresponder.signup.model.profile;

import unnamed.br2;

/**
 * Server status payload; enabled is carried as an int, not a boolean.
 */
public class StatusData {

    @br2("enabled")
    private int enabled;

    @br2("msg")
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
