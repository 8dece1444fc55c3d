/*
 * Wraps the account, config and message of a sign-up code response and flattens a fixed set of
 * their fields into an Android Bundle. toBundle first reads Config for the cgu text, the display
 * and zip settings and the skill list. It then reads Account for the registration token, identity
 * fields, training fields and equipment, writing each under a fixed string key.
 */
package com.galranix.cardiac.core.network.api.firstresponder.signup.model.code;

import android.os.Bundle;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

  private static final String BUNDLE_KEY = "CODE_RESPONSE_KEY";

  @SerializedName("account")
  @Expose
  private Account account;


  @SerializedName("config")
  @Expose
  private Config config;

  @SerializedName("msg")
  @Expose
  private String msg;

  public Account getAccount() {
    return account;
  }

  public Config getConfig() {
    return config;
  }

  public String getMsg() {
    return msg;
  }

  public void setAccount(Account account) {
    this.account = account;
  }

  public void setConfig(Config config) {
    this.config = config;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }


  /**
   * Both config and account must be set before calling, since every step dereferences them; msg is
   * not copied. Keys from optional sources, zipCodeLength and gender, are written only when their
   * condition holds, so readers should expect them to be absent.
   */
  public Bundle toBundle() {
    final Bundle bundle = new Bundle();

    bundle.putString("cgu", getConfig().getCgu());
    bundle.putBoolean("displayGender", getConfig().getDisplayGender());
    bundle.putBoolean("displayZipCode", getConfig().getDisplayZipCode());
    bundle.putBoolean("zipCodeNumeric", getConfig().getZipCodeNumeric());

    // Example: a zipCodeLength of 5 is stored as 5, while a null length leaves the key out instead
    // of writing 0.
    if (getConfig().getZipCodeLength() != null){
      bundle.putInt("zipCodeLength",getConfig().getZipCodeLength());
    }

    bundle.putBoolean("displayAED", getConfig().getDisplayAED());
    bundle.putBoolean("displayNALOXONE", getConfig().getDisplayNALOXONE());

    bundle.putString("token", getAccount().getRegistrationToken());
    // The whole skill tree goes in as one Serializable value; a null list is stored as null.
    bundle.putSerializable("CONFIG_AVAILABLE_SKILLS", (Serializable) getConfig().getSkill());

    /* Account Information*/
    bundle.putInt("status", getAccount().getStatus());
    bundle.putString("firstName", getAccount().getFirstName());
    bundle.putString("lastName", getAccount().getLastName());
    bundle.putString("email", getAccount().getEmail());
    bundle.putString("zipCode", getAccount().getZipcode());
    bundle.putString("document", getAccount().getDocument());
    bundle.putString("udid", getAccount().getUdid());
    // getTrained here, and getBirthDate below, already replace null with 0, so these calls need no
    // guard.
    bundle.putInt("trained", getAccount().getTrained());
    bundle.putInt("skillSpecialityId", getAccount().getSkillSpecialityId());
    bundle.putInt("skillId", getAccount().getSkillId());

    bundle.putSerializable("ACCOUNT_AVAILABLE_EQUIPMENT", (Serializable) getAccount().getMedicalEquipment());

    // Gender is copied only when the config's displayGender flag is set. In that case putInt
    // unboxes the account's boxed gender.
    if (getConfig().getDisplayGender()) {
      bundle.putInt("gender", getAccount().getGender());
    }

    bundle.putLong("birthDate", getAccount().getBirthDate());

    return bundle;
  }

}
