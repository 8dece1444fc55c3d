/*
 * Gson model pairing an id with a contact phone; toBundle puts only the phone into the Bundle,
 * under AED_PHONE_CONTACT, so id and aedId stay out of it.
 */
package com.galranix.cardiac.core.network.api.aed.model;

import android.os.Bundle;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AedContact implements Serializable {

        @SerializedName("id")
        @Expose
        public Long id;

        @SerializedName("phone")
        @Expose
        public String phone;

        /**
         * Carries no Gson annotations, unlike id and phone, and stays null until setAedId or a
         * direct assignment sets it.
         */
        public Long aedId = null;

        public Long getId() {
                return id;
        }
        public void setId(Long id) {
                this.id = id;
        }

        public String getPhone() {
                return phone;
        }
        public void setPhone(String phone) {
                this.phone = phone;
        }

        public Long getAedId() {
                return aedId;
        }

        public void setAedId(Long aedId) {
                this.aedId = aedId;
        }


        public Bundle toBundle() {
                Bundle bundle = new Bundle();
                bundle.putString("AED_PHONE_CONTACT", phone);
                return bundle;
        }



}
