/*
 * Carries server-side settings from the sign-up code response: the cgu text, display flags, zip
 * code rules and the tree of selectable skills. Data.toBundle reads every getter here and copies
 * each value into a Bundle.
 */
package com.galranix.cardiac.core.network.api.firstresponder.signup.model.code;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Config {

  @SerializedName("cgu")
  @Expose
  private String cgu;

  /**
   * The display flags are primitive booleans, so any flag missing from the JSON reads as false.
   */
  @SerializedName("displayAED")
  @Expose
  private boolean displayAED;

  @SerializedName("displayGender")
  @Expose
  private boolean displayGender;

  @SerializedName("displayNALOXONE")
  @Expose
  private boolean displayNALOXONE;

  @SerializedName("displayZipCode")
  @Expose
  private boolean displayZipCode;

  /**
   * Boxed, so an absent length stays null. Data.toBundle then leaves out the zipCodeLength key
   * rather than storing a default.
   */
  @SerializedName("zipCodeLength")
  @Expose
  private Integer zipCodeLength;

  @SerializedName("zipCodeNumeric")
  @Expose
  private boolean zipCodeNumeric;

  /**
   * Top-level skills, each of which may hold its own speciality list. The field is null when the
   * JSON has no skill array, and it is placed in the Bundle as one Serializable value.
   */
  @SerializedName("skill")
  @Expose
  private List<Skill> skill = null;

  public String getCgu() {
    return cgu;
  }

  public boolean getDisplayAED() {
    return displayAED;
  }

  public boolean getDisplayGender() {
    return displayGender;
  }

  public boolean getDisplayNALOXONE() {
    return displayNALOXONE;
  }

  public boolean getDisplayZipCode() {
    return displayZipCode;
  }

  public List<Skill> getSkill() {
    return skill;
  }

  public Integer getZipCodeLength() {
    return zipCodeLength;
  }

  public boolean getZipCodeNumeric() {
    return zipCodeNumeric;
  }

  public void setCgu(String cgu) {
    this.cgu = cgu;
  }

  public void setDisplayAED(boolean displayAED) {
    this.displayAED = displayAED;
  }

  public void setDisplayGender(boolean displayGender) {
    this.displayGender = displayGender;
  }

  public void setDisplayNALOXONE(boolean displayNALOXONE) {
    this.displayNALOXONE = displayNALOXONE;
  }

  public void setDisplayZipCode(boolean displayZipCode) {
    this.displayZipCode = displayZipCode;
  }

  public void setSkill(List<Skill> skill) {
    this.skill = skill;
  }

  public void setZipCodeLength(Integer zipCodeLength) {
    this.zipCodeLength = zipCodeLength;
  }

  public void setZipCodeNumeric(boolean zipCodeNumeric) {
    this.zipCodeNumeric = zipCodeNumeric;
  }

}
