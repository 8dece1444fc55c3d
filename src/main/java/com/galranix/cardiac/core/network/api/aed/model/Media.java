/*
 * Describes one media file of an AED by type and file name. Because it is Serializable, AedDetails
 * can put a list of these into a Bundle.
 */
package com.galranix.cardiac.core.network.api.aed.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Media implements Serializable {

    public Long aedId;
    @SerializedName("id")
    @Expose
    public Long id;
    @SerializedName("type")
    private String type;
    @SerializedName("fileName")
    private String fileName;

    /**
     * Only type and file name are set here; id and aedId stay null until their setters run.
     */
    public Media(String type, String fileName) {
        this.type = type;
        this.fileName = fileName;
    }

    public Long getAedId() {
        return aedId;
    }

    public String getFileName() {
        return fileName;
    }

    public Long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setAedId(Long aedId) {
        this.aedId = aedId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
