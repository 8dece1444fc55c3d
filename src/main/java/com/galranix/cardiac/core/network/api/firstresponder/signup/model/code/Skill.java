/*
 * Describes one skill by id, name and expiration value, plus an optional nested list of Skill
 * specialities, which forms a tree. Every node is Serializable, so Data.toBundle can store the
 * whole config skill list as one value.
 */
package com.galranix.cardiac.core.network.api.firstresponder.signup.model.code;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Skill implements Serializable {
  @SerializedName("expiration")
  @Expose
  private Integer expiration;

  @SerializedName("id")
  @Expose
  private Integer id;

  @SerializedName("name")
  @Expose
  private String name;

  @SerializedName("speciality")
  @Expose
  private List<Skill> speciality = null;

  /**
   * Builds a leaf skill. speciality is null rather than an empty list, so callers must null-check
   * getSpeciality.
   */
  public Skill(int id, String name, int expiration) {
    this.id = id;
    this.name = name;
    this.expiration = expiration;
    this.speciality = null;
  }

  /**
   * Keeps the passed list by reference as the children, and each child may have specialities of
   * its own.
   */
  public Skill(int id, String name, int expiration, List<Skill> list) {
    this.id = id;
    this.name = name;
    this.expiration = expiration;
    this.speciality = list;
  }

  public Integer getExpiration() {
    return expiration;
  }

  public Integer getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public List<Skill> getSpeciality() {
    return speciality;
  }

  public void setExpiration(Integer expiration) {
    this.expiration = expiration;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setSpeciality(List<Skill> speciality) {
    this.speciality = speciality;
  }
}
