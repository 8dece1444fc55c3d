/*
 * Holds one account record from the sign-up code response. Gson fills it through the serialized
 * names, and Data.toBundle later copies a subset of it into an Android Bundle. Most getters return
 * the stored value unchanged, so boxed fields stay null when the JSON leaves them out.
 * getBirthDate and getTrained instead return zero, so callers can unbox them safely. Account and
 * its MedicalEquipment elements are Serializable, so the record and its equipment list can be
 * stored as Serializable values.
 */
package com.galranix.cardiac.core.network.api.firstresponder.signup.model.code;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Account implements Serializable {
  @SerializedName("accept")
  @Expose
  private String accept;

  @SerializedName("activated")
  @Expose
  private Integer activated;
  @SerializedName("appVersion")
  @Expose
  private Integer appVersion;
  /**
   * Boxed, so an absent JSON value stays null here. The getter applies the zero default, not the
   * field.
   */
  @SerializedName("birthDate")
  @Expose
  private Long birthDate;
  @SerializedName("certified")
  @Expose
  private Integer certified;
  @SerializedName("created")
  @Expose
  private String created;
  @SerializedName("credentialsToken")
  @Expose
  private String credentialsToken;
  @SerializedName("debug")
  @Expose
  private Integer debug;
  @SerializedName("document")
  @Expose
  private String document;
  @SerializedName("email")
  @Expose
  private String email;
  @SerializedName("emailSend")
  @Expose
  private Integer emailSend;
  @SerializedName("firstName")
  @Expose
  private String firstName;
  @SerializedName("gender")
  @Expose
  private Integer gender;
  @SerializedName("id")
  @Expose
  private Integer id;
  @SerializedName("idSite")
  @Expose
  private Integer idSite;
  @SerializedName("idUser")
  @Expose
  private Integer idUser;
  @SerializedName("ind")
  @Expose
  private String ind;
  @SerializedName("language")
  @Expose
  private String language;
  @SerializedName("lastName")
  @Expose
  private String lastName;
  @SerializedName("lastUpdate")
  @Expose
  private String lastUpdate;
  /**
   * Boxed doubles: a record without coordinates keeps both null, and getLat and getLon then return
   * null, so callers must check before unboxing.
   */
  @SerializedName("lat")
  @Expose
  private Double lat;
  @SerializedName("lon")
  @Expose
  private Double lon;
  /**
   * Stays null when the JSON has no equipment array. Data.toBundle passes it on after a
   * Serializable cast, so the runtime list must be Serializable or null.
   */
  @SerializedName("medicalEquipment")
  @Expose
  private List<MedicalEquipment> medicalEquipment = null;
  @SerializedName("mobile")
  @Expose
  private String mobile;
  @SerializedName("refused")
  @Expose
  private Integer refused;
  @SerializedName("registerId")
  @Expose
  private String registerId;
  /**
   * Data.toBundle forwards this value under the key "token"; credentialsToken is not copied there.
   */
  @SerializedName("registrationToken")
  @Expose
  private String registrationToken;
  @SerializedName("sandbox")
  @Expose
  private Integer sandbox;
  /**
   * Typed as Object, so Gson fills it with whatever JSON shape arrives: a String, a Double for a
   * number, or a map for an object. Callers must check the runtime type before using it.
   */
  @SerializedName("skillExpirationDate")
  @Expose
  private Object skillExpirationDate;
  /**
   * skillSpecialityId, skillId and status are primitive ints, so a key missing from the JSON
   * leaves them at 0. Data.toBundle can therefore store them without a null check.
   */
  @SerializedName("skillSpecialityId")
  @Expose
  private int skillSpecialityId;
  @SerializedName("skillId")
  @Expose
  private int skillId;
  @SerializedName("status")
  @Expose
  private int status;
  @SerializedName("tel")
  @Expose
  private String tel;
  /**
   * Boxed like birthDate. getTrained maps null to 0, so 0 stands both for an explicit zero and for
   * an absent value.
   */
  @SerializedName("trained")
  @Expose
  private Integer trained;
  @SerializedName("type")
  @Expose
  private Integer type;
  @SerializedName("udid")
  @Expose
  private String udid;
  @SerializedName("zipcode")
  @Expose
  private String zipcode;

  public String getAccept() {
    return accept;
  }

  public Integer getActivated() {
    return activated;
  }

  public Integer getAppVersion() {
    return appVersion;
  }

  /**
   * @return birth date timestamp, or 0 when unknown
   */
  public Long getBirthDate() {
    // Unboxing the field directly would fail on null, so the conditional returns a boxed 0L
    // instead. Data.toBundle passes that value to putLong.
    return birthDate != null ? birthDate : 0L;
  }

  public Integer getCertified() {
    return certified;
  }

  public String getCreated() {
    return created;
  }

  public String getCredentialsToken() {
    return credentialsToken;
  }

  public Integer getDebug() {
    return debug;
  }

  public String getDocument() {
    return document;
  }

  public String getEmail() {
    return email;
  }

  public Integer getEmailSend() {
    return emailSend;
  }

  public String getFirstName() {
    return firstName;
  }

  public Integer getGender() {
    return gender;
  }

  public Integer getId() {
    return id;
  }

  public Integer getIdSite() {
    return idSite;
  }

  public Integer getIdUser() {
    return idUser;
  }

  public String getInd() {
    return ind;
  }

  public String getLanguage() {
    return language;
  }

  public String getLastName() {
    return lastName;
  }

  public String getLastUpdate() {
    return lastUpdate;
  }

  /**
   * @return latitude
   */
  public Double getLat() {
    return lat;
  }

  /**
   * @return longitude
   */
  public Double getLon() {
    return lon;
  }

  public List<MedicalEquipment> getMedicalEquipment() {
    return medicalEquipment;
  }

  public String getMobile() {
    return mobile;
  }

  public Integer getRefused() {
    return refused;
  }

  public String getRegisterId() {
    return registerId;
  }

  public String getRegistrationToken() {
    return registrationToken;
  }

  public Integer getSandbox() {
    return sandbox;
  }

  public Object getSkillExpirationDate() {
    return skillExpirationDate;
  }

  /**
   * Returns 0 when the JSON had no skillId, which looks the same as a real id of 0.
   */
  public int getSkillId() {
    return skillId;
  }

  public int getSkillSpecialityId() {
    return skillSpecialityId;
  }

  public int getStatus() {
    return status;
  }

  public String getTel() {
    return tel;
  }

  /**
   * @return trained status, or 0 when unknown
   */
  public Integer getTrained() {
    // Example: JSON without a trained key leaves the field null, so this returns 0 and
    // Data.toBundle stores 0 under "trained".
    return trained != null ? trained : 0;
  }

  public Integer getType() {
    return type;
  }

  public String getUdid() {
    return udid;
  }

  public String getZipcode() {
    return zipcode;
  }

  public void setAccept(String accept) {
    this.accept = accept;
  }

  public void setActivated(Integer activated) {
    this.activated = activated;
  }

  public void setAppVersion(Integer appVersion) {
    this.appVersion = appVersion;
  }

  /**
   * @param birthDate timeStamp date
   */
  public void setBirthDate(Long birthDate) {
    // Storing null here is allowed; getBirthDate will then report 0 rather than null.
    this.birthDate = birthDate;
  }

  public void setCertified(Integer certified) {
    this.certified = certified;
  }

  public void setCreated(String created) {
    this.created = created;
  }

  public void setCredentialsToken(String credentialsToken) {
    this.credentialsToken = credentialsToken;
  }

  public void setDebug(Integer debug) {
    this.debug = debug;
  }

  public void setDocument(String document) {
    this.document = document;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setEmailSend(Integer emailSend) {
    this.emailSend = emailSend;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public void setGender(Integer gender) {
    this.gender = gender;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public void setIdSite(Integer idSite) {
    this.idSite = idSite;
  }

  public void setIdUser(Integer idUser) {
    this.idUser = idUser;
  }

  public void setInd(String ind) {
    this.ind = ind;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public void setLastUpdate(String lastUpdate) {
    this.lastUpdate = lastUpdate;
  }

  /**
   * @param lat latitude
   */
  public void setLat(Double lat) {
    this.lat = lat;
  }

  /**
   * @param lon longitude
   */
  public void setLon(Double lon) {
    this.lon = lon;
  }

  public void setMedicalEquipment(List<MedicalEquipment> medicalEquipment) {
    // The list is stored by reference, so later changes the caller makes show through
    // getMedicalEquipment.
    this.medicalEquipment = medicalEquipment;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public void setRefused(Integer refused) {
    this.refused = refused;
  }

  public void setRegisterId(String registerId) {
    this.registerId = registerId;
  }

  public void setRegistrationToken(String registrationToken) {
    this.registrationToken = registrationToken;
  }

  public void setSandbox(Integer sandbox) {
    this.sandbox = sandbox;
  }

  /**
   * Accepts any object. Because Account implements Serializable, the value must itself be
   * Serializable for Java serialization of the account to succeed.
   */
  public void setSkillExpirationDate(Object skillExpirationDate) {
    this.skillExpirationDate = skillExpirationDate;
  }

  public void setSkillId(int skillId) {
    this.skillId = skillId;
  }

  public void setSkillSpecialityId(int skillSpecialityId) {
    this.skillSpecialityId = skillSpecialityId;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setTel(String tel) {
    this.tel = tel;
  }

  /**
   * Passing null returns the field to the unknown state, which getTrained reports as 0.
   */
  public void setTrained(Integer trained) {
    this.trained = trained;
  }

  public void setType(Integer type) {
    this.type = type;
  }

  public void setUdid(String udid) {
    this.udid = udid;
  }

  public void setZipcode(String zipcode) {
    this.zipcode = zipcode;
  }
}
