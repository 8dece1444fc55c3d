package com.galranix.cardiac.core.network.api.aed;

import android.os.Bundle;

import com.galranix.cardiac.core.network.api.aed.model.AedData;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Every field defaults to null except lon and lat.
 */
public class AedOldModel {
    @Expose
    @SerializedName("id")
    private  Integer id;

    @Expose
    @SerializedName("name")
    private  String nom;

    @Expose
    @SerializedName("lon")
    private  Double lon = 2.38d;

    @Expose
    @SerializedName("lat")
    private Double lat = 48.86d;

    /**
     * The bundle is ignored, so an instance always holds id and nom as null, lat 48.86 and lon
     * 2.38.
     */
    public AedOldModel(final Bundle bundle){

    }

    /**
     * Serialized with this class as the declared type.
     */
    public  String toJson() {
        return new Gson().toJson(this, AedOldModel.class);
    }
}
