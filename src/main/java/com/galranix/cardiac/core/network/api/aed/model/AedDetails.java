/*
 * Extends a base AED record with its detail payload, which Gson reads from the annotated keys:
 * technical data, contact, opening times and media. A base record loaded elsewhere is copied in
 * with setAed. Then toBundle flattens the inherited fields and these details into one Android
 * Bundle for passing between screens.
 */
package com.galranix.cardiac.core.network.api.aed.model;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLine;
import com.galranix.cardiac.core.network.api.aed.model.add.TimeLines;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class AedDetails extends Aed {

    @SerializedName("data")
    private AedData data;
    @SerializedName("contact")
    private AedContact contact;
    @SerializedName("openTimes")
    private List<TimeLine> openTimes;
    @SerializedName("media")
    private List<Media> medias;

    public AedDetails() {
        super();
    }

    public AedDetails(AedData data, AedContact contact, List<TimeLine> openTimes, List<Media> medias) {
        this.data = data;
        this.contact = contact;
        this.openTimes = openTimes;
        this.medias = medias;
    }

    public AedContact getContact() {
        return contact;
    }

    public AedData getData() {
        return data;
    }

    public List<Media> getMedias() {
        return medias;
    }

    public List<TimeLine> getOpenTimes() {
        return openTimes;
    }

    /**
     * Copies twenty inherited fields through their setters. A field added to the base record is
     * left out unless it is copied here too.
     */
    public void setAed(Aed aed){
        setId(aed.getId());
        setName(aed.getName());
        setAddress(aed.getAddress());
        setZipCode(aed.getZipCode());
        setCity(aed.getCity());
        setCountry(aed.getCountry());
        setLon(aed.getLon());
        setLat(aed.getLat());
        setAlt(aed.getAlt());
        setDescription(aed.getDescription());
        setBuilding(aed.getBuilding());
        setFloor(aed.getFloor());
        setAlwaysOpened(aed.getAlwaysOpened());
        setTemporaryProblem(aed.getTemporaryProblem());
        setPosition(aed.getPosition());
        setAccessibility(aed.getAccessibility());
        setValidate(aed.getValidate());
        setPartnerLogo(aed.getPartnerLogo());
        setPartnerName(aed.getPartnerName());
        setPlan(aed.getPlan());
    }

    public void setContact(AedContact contact) {
        this.contact = contact;
    }

    public void setData(AedData data) {
        this.data = data;
    }

    public void setMedias(List<Media> medias) {
        this.medias = medias;
    }

    public void setOpenTimes(List<TimeLine> openTimes) {
        this.openTimes = openTimes;
    }

    @Override
    public Bundle toBundle(){
        // Starts from the base bundle, so both sets of keys travel together in one Bundle.
        Bundle extras = super.toBundle();
        AedData data = getData();
        // Without data, none of the four keys below is written. With data, contact is read too, so
        // contact must be set whenever data is.
        if (data != null) {
            String model = data.getModel();
            int brand = data.getIdBrand();
            int childPad = data.getChildPad();
            extras.putString("AED_MODEL", model);
            extras.putInt("AED_BRAND", brand);
            extras.putInt("AED_CHILD_PAD", childPad);
            extras.putString("AED_PHONE_CONTACT", contact.getPhone());
        }

        List<TimeLine> timeLines = getOpenTimes();
        // The holder is built even for a null list, but it is stored only when a list exists.
        TimeLines lines = new TimeLines();
        lines.setTimes(timeLines);

        if (timeLines != null) extras.putSerializable("AED_HOURS", lines);

        List<Media> medias = getMedias();

        // The cast needs a list whose runtime class is Serializable, such as ArrayList; the Media
        // elements already are.
        if (medias != null) extras.putSerializable("AED_MEDIA", (Serializable) medias);

        return extras;
    }
}
