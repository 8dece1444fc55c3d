/*
 * Gson fills all eleven fields from an aroundMe entry. Only name, address, zipCode, city and type
 * have getters, so mail, phone, comment, url and the coordinates leave the object only through
 * toBundle, under the CENTER_* keys.
 */
package com.galranix.cardiac.core.network.api.training.model;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

/**
 * A CPR training centre as served by trainingCenter/aroundMe. type "PC" or "UDSP" picks the logo
 * shown beside it.
 */
public class TrainingCenter {

    @SerializedName("name")
    private String name;

    @SerializedName("address")
    private String address;

    @SerializedName("zipCode")
    private String zipCode;

    @SerializedName("city")
    private String city;

    @SerializedName("mail")
    private String mail;

    @SerializedName("phone")
    private String phone;

    @SerializedName("comment")
    private String comment;

    @SerializedName("url")
    private String url;

    /**
     * lat and lon are primitives, so a centre without them reads 0.0 and not null.
     */
    @SerializedName("lat")
    private double lat;

    @SerializedName("lon")
    private double lon;

    @SerializedName("type")
    private String type;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getType() {
        return type;
    }

    /**
     * The CENTER_* arguments that TrainingCenterItemScreen shows.
     */
    public Bundle toBundle() {
        // String fields go in as they are and may be null, so a reader of the Bundle must allow
        // for absent text. CENTER_LAT and CENTER_LON are always set as doubles.
        Bundle bundle = new Bundle();
        bundle.putString("CENTER_NAME", name);
        bundle.putString("CENTER_ADDRESS", address);
        bundle.putString("CENTER_ZIP_CODE", zipCode);
        bundle.putString("CENTER_CITY", city);
        bundle.putString("CENTER_MAIL", mail);
        bundle.putString("CENTER_PHONE", phone);
        bundle.putString("CENTER_COMMENT", comment);
        bundle.putString("CENTER_URL", url);
        bundle.putDouble("CENTER_LAT", lat);
        bundle.putDouble("CENTER_LON", lon);
        bundle.putString("CENTER_TYPE", type);
        return bundle;
    }
}
