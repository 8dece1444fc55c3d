/*
 * Carries device and app identity strings and writes them as a flat JSONObject under fixed keys.
 * SourceInfo nests this object under its own "info" key.
 */
package com.galranix.cardiac.core.network.api.aed.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Info {

    private String mobileType;
    private String mobileModel;
    private String mobileOs;
    private String identification;
    private String appBuild;

    /**
     * All five values come straight from the caller; none is checked or given a default.
     */
    public Info(String mobileType, String mobileModel, String mobileOs, String identification, String appBuild) {
        this.mobileType = mobileType;
        this.mobileModel = mobileModel;
        this.mobileOs = mobileOs;
        this.identification = identification;
        this.appBuild = appBuild;
    }

    public String getAppBuild() {
        return appBuild;
    }

    public String getIdentification() {
        return identification;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public String getMobileOs() {
        return mobileOs;
    }

    public String getMobileType() {
        return mobileType;
    }

    public void setAppBuild(String appBuild) {
        this.appBuild = appBuild;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

    public void setMobileOs(String mobileOs) {
        this.mobileOs = mobileOs;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    /**
     * Builds a fresh object on each call. With Android's org.json, putting a null value stores no
     * key, so an unset field is simply absent from the output.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("mobileType", mobileType);
            json.put("mobileModel", mobileModel);
            json.put("mobileOs", mobileOs);
            json.put("identification", identification);
            json.put("appBuild", appBuild);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
