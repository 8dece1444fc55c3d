/*
 * Pairs an origin string with device Info and serializes both into one JSONObject.
 */
package com.galranix.cardiac.core.network.api.aed.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SourceInfo {

    private String origin;
    private Info info;

    public SourceInfo(String origin, Info info) {
        this.origin = origin;
        this.info = info;
    }

    public Info getInfo() {
        return info;
    }

    public String getOrigin() {
        return origin;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("origin", origin);
            // info must be non-null. Its toJson is called directly, and the resulting
            // NullPointerException is not a JSONException, so the catch below does not stop it.
            json.put("info", info.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
