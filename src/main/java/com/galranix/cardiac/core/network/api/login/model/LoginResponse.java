/*
 * Gson model of a sign-in reply: a Data payload and an error flag, both marked for serialization.
 */
package com.galranix.cardiac.core.network.api.login.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class LoginResponse {

    @SerializedName("data")
    @Expose
    private Data data;

    @SerializedName("error")
    @Expose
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

    @Override
    public String toString() {
        return data.getStatus() + ", " + data.getToken();
    }
}
