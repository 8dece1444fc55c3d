/*
 * Gson-mapped video session id and its token, Serializable so the pair can be passed as a single
 * extra between components.
 */
package com.galranix.cardiac.core.network.api.firstresponder.intervention.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class EngageData implements Serializable {

    @SerializedName("videoSessionId")
    private String videoSessionId;

    /**
     * Stored and returned unchanged; nothing here checks that it belongs to videoSessionId.
     */
    @SerializedName("videoToken")
    private String videoToken;

    public String getVideoSessionId() {
        return videoSessionId;
    }

    public String getVideoToken() {
        return videoToken;
    }

    public void setVideoSessionId(String videoSessionId) {
        this.videoSessionId = videoSessionId;
    }

    public void setVideoToken(String videoToken) {
        this.videoToken = videoToken;
    }
}
