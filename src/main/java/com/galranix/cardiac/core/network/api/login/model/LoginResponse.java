package com.galranix.cardiac.core.network.api.login.model;

import unnamed.br2;
import unnamed.wd0;

/**
 * Wraps the sign-in payload together with an error flag.
 */
public class LoginResponse {

    @br2("data")
    @wd0
    private Data data;

    @br2("error")
    @wd0
    private Boolean error;

    public Data getData() {
        return data;
    }

    public Boolean getError() {
        return error;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    /**
     * Reads through data, so data must be set before this is called.
     */
    @Override
    public String toString() {
        return data.getStatus() + ", " + data.getToken();
    }
}
