package com.galranix.cardiac.core.network.api.firstresponder.signup.model.update;

import unnamed.br2;

/**
 * Reply to an update request; only the server message is mapped.
 */
public class UpdateData {

    @br2("msg")
    private String msg;

    public String getMsg() {
        return msg;
    }
}
