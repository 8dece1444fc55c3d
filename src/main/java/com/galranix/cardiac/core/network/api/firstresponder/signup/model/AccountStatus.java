/*
 * Holds an account's trained and validated values as read by Gson. A missing trained key leaves it
 * null, and a missing validated key leaves it false.
 */
package com.galranix.cardiac.core.network.api.firstresponder.signup.model;

import com.google.gson.annotations.SerializedName;

public class AccountStatus {

  @SerializedName("trained")
  private Integer trained;

  @SerializedName("validated")
  private boolean validated;

  public AccountStatus() {
  }

  public AccountStatus(boolean validated) {
    this.validated = validated;
  }

  public Integer getTrained() {
    return trained;
  }

  public boolean isValidated() {
    return validated;
  }

  public void setTrained(Integer trained) {
    this.trained = trained;
  }

  public void setValidated(boolean validated) {
    this.validated = validated;
  }

}
