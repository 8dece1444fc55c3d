/*
 * Gson model of a connection-test start record: a numeric id, and message_id, which Gson maps
 * under its own field name because it carries no annotation.
 */
package com.galranix.cardiac.core.network.api.test_connection.model;

import com.google.gson.annotations.SerializedName;

public class StartConnectionData {

    @SerializedName("id")
    private long id;

    private String message_id;

    public long getId() {
        return id;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }
}
