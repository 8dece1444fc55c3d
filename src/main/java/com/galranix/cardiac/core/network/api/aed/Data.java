/*
 * Holds one Gson-parsed entry with coordinates, name, distance and idData, each read from the key
 * in its @SerializedName, where Lat, Lon and Nom are capitalized and the keys are case-sensitive.
 * The three address getters return constant strings and read no parsed field.
 */
package com.galranix.cardiac.core.network.api.aed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {
    /**
     * Double rather than double, so a key missing from the JSON leaves null, which callers of
     * getLat and getLon must handle.
     */
    @Expose
    @SerializedName("Lat")
    private Double lat;
    @Expose
    @SerializedName("Lon")
    private Double lon;

    public String getFirstAddress() {
        return "Test First Address";
    }

    public String getZipCode() {
        return "75000";
    }

    public String getCity() {
        return "Test City";
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    @Expose
    @SerializedName("idData")
    private Integer idData;
    // Getter and setter for idData
    public Integer getIdData() {
        return idData;
    }
    public void setIdData(Integer idData) {
        this.idData = idData;
    }

    @Expose
    @SerializedName("Nom")
    private String nom;
    /**
     * distance is read from the response as is; nothing in this class computes it.
     */
    @Expose
    @SerializedName("distance")
    private Double distance;

    public String getNom() {
        return nom;
    }

    public Double getDistance() {
        return distance;
    }



    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }
}
