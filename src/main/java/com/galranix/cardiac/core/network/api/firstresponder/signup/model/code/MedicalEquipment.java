package com.galranix.cardiac.core.network.api.firstresponder.signup.model.code;

import java.io.Serializable;

import unnamed.Exposed;
import unnamed.JsonName;

/**
 * Serializable because a list of these is stored in a Bundle through putSerializable.
 */
public class MedicalEquipment implements Serializable {

  @JsonName("tag")
  @Exposed
  private String tag;

  @JsonName("status")
  @Exposed
  private Integer status;

  /**
   * Takes a primitive status, so an instance built here always starts with a non-null status.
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
