/*
 * Holds one defibrillator record parsed by Gson, each field taken from the JSON key in its
 * @SerializedName. toBundle copies the record into a Bundle under fixed string keys. Boxed field
 * types let a key absent from the JSON stay null, and toBundle handles null field by field.
 */
package com.galranix.cardiac.core.network.api.aed.model;

import android.os.Bundle;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Every field is a String or a boxed number, both of which are themselves Serializable, so Java
 * serialization can write the record whole.
 */
public class Aed implements Serializable {

    @SerializedName("id")
    @Expose
    public Long id;

    /**
     * toBundle copies neither idSite nor alt, so both are lost when the record travels as a
     * Bundle.
     */
    @SerializedName("idSite")
    @Expose
    public Integer idSite;

    /**
     * Integer rather than boolean, so the JSON may omit it; toBundle writes it as ALWAYS_OPEN.
     */
    @SerializedName("alwaysOpened")
    @Expose
    public Integer alwaysOpened;

    @SerializedName("temporaryProblem")
    @Expose
    public Integer temporaryProblem;

    @SerializedName("country")
    @Expose
    public String country;

    @SerializedName("city")
    @Expose
    public String city;

    @SerializedName("zipCode")
    @Expose
    public String zipCode;

    /**
     * Written to the Bundle as AED_PROPERTY, and accessibility as AED_WHERE, so readers of the
     * Bundle use those keys, not the field names.
     */
    @SerializedName("position")
    @Expose
    public Integer position;

    @SerializedName("accessibility")
    @Expose
    public Integer accessibility;

    /**
     * validate and plan go into the Bundle as VALIDATE and PLAN, and only when they are non-null.
     */
    @SerializedName("validate")
    @Expose
    public Integer validate;

    @SerializedName("plan")
    @Expose
    public Integer plan;

    /**
     * name, address, address2 and description go into the Bundle as AED_NAME, FIRST_ADDRESS,
     * SECOND_ADDRESS and AED_DESCRIPTION.
     */
    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("state")
    @Expose
    public String state;

    @SerializedName("address")
    @Expose
    public String address;

    @SerializedName("address2")
    @Expose
    public String address2;

    @SerializedName("building")
    @Expose
    public String building;

    @SerializedName("floor")
    @Expose
    public String floor;

    @SerializedName("description")
    @Expose
    public String description;

    @SerializedName("partnerName")
    @Expose
    public String partnerName;

    @SerializedName("partnerLogo")
    @Expose
    public String partnerLogo;

    @SerializedName("status")
    @Expose
    public String status;

    /**
     * toBundle writes lon and lat under lower-case keys, unlike every other key it writes.
     */
    @SerializedName("lon")
    @Expose
    public Double lon;

    @SerializedName("lat")
    @Expose
    public Double lat;

    @SerializedName("alt")
    @Expose
    public Double alt;


    public Integer getAccessibility() {
        return accessibility;
    }

    public void setAccessibility(Integer accessibility) {
        this.accessibility = accessibility;
    }

    public Integer getAlwaysOpened() {
        return alwaysOpened;
    }

    public void setAlwaysOpened(Integer alwaysOpened) {
        this.alwaysOpened = alwaysOpened;
    }

    public Integer getTemporaryProblem() {
        return temporaryProblem;
    }

    public void setTemporaryProblem(Integer temporaryProblem) {
        this.temporaryProblem = temporaryProblem;
    }

    public String getPartnerLogo() {
        return partnerLogo;
    }

    public void setPartnerLogo(String partnerLogo) {
        this.partnerLogo = partnerLogo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIdSite(Integer idSite) {
        this.idSite = idSite;
    }

    public Double getAlt() {
        return alt;
    }

    public void setAlt(Double alt) {
        this.alt = alt;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public Integer getValidate() {
        return validate;
    }

    public void setValidate(Integer validate) {
        this.validate = validate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Integer getPlan() {
        return plan;
    }

    public void setPlan(Integer plan) {
        this.plan = plan;
    }


    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    /**
     * Builds a new Bundle on each call; String values go in even when null, because Bundle accepts
     * null strings, so getString on those keys can return null.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("AED_NAME", getName());
        bundle.putString("FIRST_ADDRESS", getAddress());
        bundle.putString("ZIP_CODE", getZipCode());
        bundle.putString("CITY", getCity());
        bundle.putString("STATE", getState());
        bundle.putString("COUNTRY", getCountry());
        // getLon, getLat and getId are unboxed for putDouble and putLong, so a record without lon,
        // lat or id throws NullPointerException here and no Bundle is returned.
        bundle.putDouble("lon", getLon());
        bundle.putDouble("lat", getLat());
        bundle.putLong("AED_ID", getId());
        bundle.putString("BUILDING", getBuilding());
        bundle.putString("FLOOR", getFloor());
        bundle.putString("SECOND_ADDRESS", getAddress2());
        bundle.putString("AED_DESCRIPTION", getDescription());
        bundle.putString("PARTNER_NAME", getPartnerName());
        bundle.putString("PARTNER_LOGO", getPartnerLogo());
        // The null is written back into the field as 0 before bundling, so after toBundle,
        // getAlwaysOpened and getTemporaryProblem return 0 instead of null.
        if(alwaysOpened == null) alwaysOpened = 0;
        bundle.putInt("ALWAYS_OPEN",getAlwaysOpened());
        if(temporaryProblem == null) temporaryProblem = 0;
        bundle.putInt("TEMPORARY_PROBLEM",getTemporaryProblem());
        // These keys are written only for non-null values, so a reader should use containsKey or
        // getInt with a default; plain getInt returns 0 for a missing key, which cannot be told
        // apart from a real 0.
        if(getValidate() != null) bundle.putInt("VALIDATE", getValidate());
        if(getPlan() != null) bundle.putInt("PLAN", getPlan());
        if(getAccessibility() != null) bundle.putInt("AED_WHERE", getAccessibility());
        // STATUS follows the same rule and is absent from the Bundle when status is null.
        if(getStatus() != null) bundle.putString("STATUS", getStatus());
        if(getPosition() != null) bundle.putInt("AED_PROPERTY", getPosition());

        return bundle;
    }

}
