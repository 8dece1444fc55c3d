/*
 * Pairs an equipment tag with an integer status for Gson mapping. It is Serializable so that an
 * account's equipment list can be placed in a Bundle.
 */
package com.galranix.cardiac.core.network.api.firstresponder.signup.model.code;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MedicalEquipment implements Serializable {

  @SerializedName("tag")
  @Expose
  private String tag;

  @SerializedName("status")
  @Expose
  private Integer status;

  /**
   * The int status is boxed on assignment. With no no-arg constructor, Gson builds instances
   * without running this one, so deserialized values come only from the JSON.
   */
  public MedicalEquipment(String identifier, int status) {
    this.tag = identifier;
    this.status = status;
  }

  public Integer getStatus() {
    return status;
  }

  public String getTag() {
    return tag;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

}
