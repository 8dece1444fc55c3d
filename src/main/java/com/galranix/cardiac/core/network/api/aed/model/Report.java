package com.galranix.cardiac.core.network.api.aed.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a problem report on an AED: the id the server gave the report.
 */
public class Report {

    @SerializedName("id")
    private Long id;

    public Long getId() {
        return id;
    }
}
