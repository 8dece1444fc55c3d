package com.galranix.cardiac.core.network.api.aed;

import android.os.Bundle;

import com.galranix.cardiac.core.network.api.aed.model.AedData;

import unnamed.JsonConverter;
import unnamed.JsonExpose;
import unnamed.JsonName;

/**
 * Every field defaults to null except lon and lat.
 */
public class AedOldModel {
    @JsonExpose
    @JsonName("id")
    private  Integer id;

    @JsonExpose
    @JsonName("name")
    private  String nom;

    @JsonExpose
    @JsonName("lon")
    private  Double lon = 48.86d;

    @JsonExpose
    @JsonName("lat")
    private Double lat = 2.38d;

    /**
     * The bundle is ignored, so an instance always holds id and nom as null, lon 48.86 and lat
     * 2.38.
     */
    public AedOldModel(final Bundle bundle){

    }

    /**
     * Serialized with AedData.class as the declared type, not this class.
     */
    public  String toJson() {
        return new JsonConverter().toJson(this, AedData.class);
    }
}
