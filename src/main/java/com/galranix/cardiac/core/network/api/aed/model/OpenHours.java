/*
 * Models an opening-hours block that Gson reads: an always-opened flag kept as a string, and an
 * untyped times list.
 */
package com.galranix.cardiac.core.network.api.aed.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class OpenHours {

    @SerializedName("alwaysOpened")
    @Expose
    private String alwaysOpened;
    private Long id;
    @SerializedName("times")
    @Expose
    private List<Object> times = null;

    public String getAlwaysOpened() {
        return alwaysOpened;
    }

    public List<Object> getTimes() {
        return times;
    }

    public void setAlwaysOpened(String alwaysOpened) {
        this.alwaysOpened = alwaysOpened;
    }

    public void setTimes(List<Object> times) {
        this.times = times;
    }

}
