/*
 * Gson model for a defibrillator's device details: brand id, model and childPad. toBundle copies
 * these three under keys that start with AED_, while id and aedId are left out.
 */
package com.galranix.cardiac.core.network.api.aed.model;

import android.os.Bundle;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AedData implements Serializable {

        @SerializedName("id")
        @Expose
        public Long id;

        /**
         * Primitive int, so an absent idBrand key leaves 0.
         */
        @SerializedName("idBrand")
        @Expose
        public int idBrand;

        @SerializedName("model")
        @Expose
        public String model;

        /**
         * Kept as the String from the JSON; the int accessors below convert it on each call.
         */
        @SerializedName("childPad")
        @Expose
        public String childPad;

        public Long aedId = null;

            /**
             * Parses the stored string on every call: "3" gives 3 and null gives -1, while a
             * non-numeric value such as "yes" throws NumberFormatException.
             */
            public int getChildPad() {
                if(this.childPad != null) {
                    return Integer.parseInt(this.childPad);// Convert string to int
                }
                return -1;
            }

            public void setChildPad(int childPad) {
                // Stores the decimal text, so setChildPad(2) leaves "2" and getChildPad returns 2
                // again.
                this.childPad = String.valueOf(childPad); // Convert int to string
            }

        public Long getId() {
                return id;
        }
        public void setId(Long id) {
                this.id = id;
        }

        public int getIdBrand() {
                return idBrand;
        }
        public void setIdBrand(int idBrand) {
                this.idBrand = idBrand;
        }

        public String getModel() {
                return model;
        }
        public void setModel(String model) {
                this.model = model;
        }

        public Long getAedId() {
                return aedId;
        }

        public void setAedId(Long aedId) {
                this.aedId = aedId;
        }


        public Bundle toBundle() {
                Bundle bundle = new Bundle();
                bundle.putInt("AED_BRAND", idBrand);
                bundle.putString("AED_MODEL", model);
                // The raw String goes in, not the parsed int, so readers must use getString for
                // AED_CHILD_PAD, which returns null when the JSON had no childPad.
                bundle.putString("AED_CHILD_PAD", childPad);
                return bundle;
        }



}
