package com.galranix.cardiac.core.network.api.aed.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of app/core/aed/count: the number of AEDs the server knows.
 */
public class CountData {

    @SerializedName("count")
    private int count;

    public int getCount() {
        return count;
    }
}
