/*
 * Gson model for a server reply that holds display settings, a token, a result and an error
 * message, a list of skills and a nested account. toBundle flattens all of this into one Bundle
 * and merges the account's entries in, while printBundle logs that Bundle for debugging.
 */
package com.galranix.cardiac.core.network.api.firstresponder.signup;

import android.os.Bundle;

import com.galranix.cardiac.core.network.api.firstresponder.signup.model.code.Skill;

import java.io.Serializable;
import java.util.List;

import unnamed.AppLogger;
import com.google.gson.annotations.SerializedName;

public class ServerResponse {

    public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";
    public static final String CONFIG_TOKEN = "token";
    public static final String CONFIG_DISPLAY_GENDER = "displayGender";
    public static final String CONFIG_DISPLAY_ZIP_CODE = "displayZipCode";
    public static final String CONFIG_ZIP_CODE_NUMERIC = "zipCodeNumeric";
    public static final String CONFIG_ZIP_CODE_LENGTH = "zipCodeLength";
    public static final String CONFIG_DISPLAY_AED = "displayAED";
    public static final String CONFIG_DISPLAY_NALOXONE = "displayNALOXONE";
    /**
     * The only key with a non-string value, a Serializable skill list, which is why printBundle
     * skips it.
     */
    public static final String CONFIG_AVAILABLE_SKILLS = "CONFIG_AVAILABLE_SKILLS";

    @SerializedName("cgu")
    String cgu;

    @SerializedName("displayGender")
    String displayGender;

    @SerializedName("displayZipCode")
    String displayZipCode;

    @SerializedName("zipCodeNumeric")
    String zipCodeNumeric;

    @SerializedName("zipCodeLength")
    String zipCodeLength;

    @SerializedName("displayAED")
    String displayAED;

    @SerializedName("displayNALOXONE")
    String displayNALOXONE;

    @SerializedName("token")
    String token;

    /**
     * result and msgErr, read through getResult and getMessage, are not written by toBundle.
     */
    @SerializedName("result")
    String result;

    @SerializedName("msgErr")
    String msgErr;

    @SerializedName("skill")
    List<Skill> skill;

    @SerializedName("account")
    ServerAccountResponse account;

    public ServerAccountResponse getAccount() {
        return account;
    }

    public String getCgu() {
        return cgu;
    }

    public String getDisplayAED() {
        return displayAED;
    }

    public String getDisplayGender() {
        return displayGender;
    }

    public String getDisplayNALOXONE() {
        return displayNALOXONE;
    }

    public String getMessage() {
        return msgErr;
    }

    public String getResult() {
        return result;
    }

    public List<Skill> getSkill() {
        return skill;
    }

    public String getToken() {
        return token;
    }

    public String getZipCodeLength() {
        return zipCodeLength;
    }

    public String getZipCodeNumeric() {
        return zipCodeNumeric;
    }

    public String getdDisplayZipCode() {
        return displayZipCode;
    }

    /**
     * Skips the skills key because getString on a non-string entry returns null. Then it walks
     * getSkill directly, which throws a NullPointerException when the reply had no skill array.
     */
    public void printBundle(){
        Bundle bundle = toBundle();
        for(String key : bundle.keySet()){
            if(key.equals(CONFIG_AVAILABLE_SKILLS))
                continue;

            AppLogger.logEvent("TEST102",(key + " == " + bundle.getString(key)));
        }

        AppLogger.logEvent("TEST102", "Skills: " );
        for(Skill sk : getSkill()){
            AppLogger.logEvent("TEST47", sk.getName());
        }
    }

    /**
     * Requires a non-null account, because getAccount().toBundle() is called unconditionally.
     */
    public Bundle toBundle(){
        Bundle bundle = new Bundle();
        // The only entry written under a string literal rather than a CONFIG_ constant.
        bundle.putString("cgu",getCgu());
        bundle.putString(CONFIG_DISPLAY_GENDER,getDisplayGender());
        bundle.putString(CONFIG_DISPLAY_ZIP_CODE,getdDisplayZipCode());
        bundle.putString(CONFIG_ZIP_CODE_NUMERIC,getZipCodeNumeric());
        bundle.putString(CONFIG_ZIP_CODE_LENGTH,getZipCodeLength());
        bundle.putString(CONFIG_TOKEN,getToken());
        // The cast works because Gson fills a List field with an ArrayList, which is Serializable;
        // a null list stays null.
        bundle.putSerializable(CONFIG_AVAILABLE_SKILLS, (Serializable) getSkill());
        bundle.putString(CONFIG_DISPLAY_AED,getDisplayAED());
        bundle.putString(CONFIG_DISPLAY_NALOXONE,getDisplayNALOXONE());
        // Account entries are merged last, so a key shared with a config entry would be
        // overwritten by the account value. None of the ten current account keys clash with the
        // config keys.
        bundle.putAll(getAccount().toBundle());
        return bundle;
    }
}
