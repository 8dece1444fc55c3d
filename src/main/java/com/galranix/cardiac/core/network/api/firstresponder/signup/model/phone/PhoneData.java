package com.galranix.cardiac.core.network.api.firstresponder.signup.model.phone;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the phone number step (account/init), which sends the SMS code. The token goes back
 * with the code to account/validation.
 */
public class PhoneData {

    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
