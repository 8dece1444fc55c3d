/*
 * Holds the AED list that Gson reads from the "aeds" key and looks up an entry by its id.
 */
package com.galranix.cardiac.core.network.api.aed.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class AedResponse {

    @SerializedName("aeds")
    @Expose
    private List<Aed> aeds = null;

    public List<Aed> getAeds() {
        return aeds;
    }

    public Aed getDataById(Integer id) {
        for (Aed aed : this.aeds) {
            // Ids are compared by int value, not by Integer identity. The first match wins, and
            // null means no entry matched.
            if (aed.getId().intValue() == id.intValue()) return aed;
        }
        return null;
    }

    public void setAeds(List<Aed> aeds) {
        this.aeds = aeds;
    }

}
