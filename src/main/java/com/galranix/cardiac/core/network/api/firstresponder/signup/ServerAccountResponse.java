/*
 * Gson model for the account section of a server reply, holding eleven string fields. toBundle
 * copies ten of them into a Bundle under the ACCOUNT_* keys, and ServerResponse.toBundle merges
 * that Bundle into its own. printBundle logs the same entries for debugging.
 */
package com.galranix.cardiac.core.network.api.firstresponder.signup;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

public class ServerAccountResponse {

    /**
     * Bundle keys used by toBundle. Several differ from the JSON names, for example JSON firstname
     * is stored as firstName and zipcode as zipCode.
     */
    public static final String ACCOUNT_STATUS = "status";
    public static final String ACCOUNT_ENABLED = "enable";
    public static final String ACCOUNT_JUSTIF = "justif";
    public static final String ACCOUNT_JUSTIF_LOCAL = "ACCOUNT_JUSTIF_LOCAL";
    public static final String ACCOUNT_DATE = "skillExpirationDate";
    public static final String ACCOUNT_PHONE = "phone";
    public static final String ACCOUNT_PHONE_NUMBER = "phoneNumber";
    public static final String ACCOUNT_ZIP_CODE = "zipCode";
    public static final String ACCOUNT_GENDER = "gender";
    public static final String ACCOUNT_EMAIL = "email";
    public static final String ACCOUNT_LAST_NAME = "lastName";
    public static final String ACCOUNT_FIRST_NAME = "firstName";
    public static final String ACCOUNT_SKILL = "skill";
    public static final String ACCOUNT_ID_SITE = "idSite";
    public static final String ACCOUNT_UDID = "udid";

    /**
     * Package-private fields, so code in this package can read or set them without the getters.
     */
    @SerializedName("status")
    String status;

    @SerializedName("enable")
    String enable;

    @SerializedName("justif")
    String justif;

    @SerializedName("firstname")
    String firstname;

    @SerializedName("lastname")
    String lastname;

    @SerializedName("phone")
    String phone;

    @SerializedName("email")
    String email;

    @SerializedName("zipcode")
    String zipcode;

    @SerializedName("gender")
    String gender;

    @SerializedName("skill")
    String skill;

    /**
     * The JSON key skillExpirationDate fills a field named date, and toBundle writes it back under
     * the same key through ACCOUNT_DATE.
     */
    @SerializedName("skillExpirationDate")
    String date;

    public String getDate() {
        return date;
    }

    public String getEmail() {
        return email;
    }

    public String getEnable() {
        return enable;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getGender() {
        return gender;
    }

    public String getJustif() {
        return justif;
    }

    public String getLastname() {
        return lastname;
    }

    public String getPhone() {
        return phone;
    }

    public String getSkill() {
        return skill;
    }

    public String getStatus() {
        return status;
    }

    public String getZipcode() {
        return zipcode;
    }

    /**
     * Builds a fresh Bundle on each call and logs every entry; all entries are strings, so
     * getString returns each stored value.
     */
    public void printBundle(){
        Bundle bundle = toBundle();
        for(String key : bundle.keySet()){
            Log.d("TEST47", key + " == " + bundle.getString(key));
        }
    }

    /**
     * Null fields are stored as null entries, so the key set is always the same ten keys. The
     * enable value is read only through getEnable and is not placed in the bundle.
     */
    public Bundle toBundle(){
        Bundle bundle = new Bundle();
        bundle.putString(ACCOUNT_JUSTIF,getJustif());
        bundle.putString(ACCOUNT_DATE,getDate());
        bundle.putString(ACCOUNT_SKILL,getSkill());
        bundle.putString(ACCOUNT_GENDER,getGender());
        bundle.putString(ACCOUNT_ZIP_CODE,getZipcode());
        bundle.putString(ACCOUNT_EMAIL,getEmail());
        bundle.putString(ACCOUNT_LAST_NAME,getLastname());
        bundle.putString(ACCOUNT_FIRST_NAME,getFirstname());
        bundle.putString(ACCOUNT_PHONE,getPhone());
        bundle.putString(ACCOUNT_STATUS,getStatus());
        return bundle;
    }
}
