package com.galranix.cardiac.core.network.api.aed.model.add;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to an AED addition: the id of the new AED, which the extra-information step updates.
 */
public class AddResponse {

    @SerializedName("id")
    private long id;

    public long getId() {
        return id;
    }
}
