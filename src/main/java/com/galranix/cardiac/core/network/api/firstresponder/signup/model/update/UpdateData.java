/*
 * Gson model holding only the "msg" text of an update reply, which can be read but not set in
 * code.
 */
package com.galranix.cardiac.core.network.api.firstresponder.signup.model.update;

import com.google.gson.annotations.SerializedName;

public class UpdateData {

    @SerializedName("msg")
    private String msg;

    public String getMsg() {
        return msg;
    }
}
