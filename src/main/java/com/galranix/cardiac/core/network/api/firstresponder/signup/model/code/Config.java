package com.galranix.cardiac.core.network.api.firstresponder.signup.model.code;

import java.util.List;

import unnamed.Exposed;
import unnamed.JsonName;

/**
 * Not Serializable, unlike Account and Skill. Data.toBundle copies its fields into the bundle one
 * by one instead of storing the object.
 */
public class Config {

  @JsonName("cgu")
  @Exposed
  private String cgu;

  @JsonName("displayAED")
  @Exposed
  private boolean displayAED;

  @JsonName("displayGender")
  @Exposed
  private boolean displayGender;

  @JsonName("displayNALOXONE")
  @Exposed
  private boolean displayNALOXONE;

  @JsonName("displayZipCode")
  @Exposed
  private boolean displayZipCode;

  /**
   * Boxed so that "not given" differs from a length. Data.toBundle leaves the zipCodeLength key
   * out entirely when this is null.
   */
  @JsonName("zipCodeLength")
  @Exposed
  private Integer zipCodeLength;

  /**
   * Each boolean flag reads false unless it is set.
   */
  @JsonName("zipCodeNumeric")
  @Exposed
  private boolean zipCodeNumeric;

  @JsonName("skill")
  @Exposed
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
