// Stand-in for the backend's sign-in endpoint (test code, not shipped): services/signin issues a
// JWT. The app's credentials stay hidden from a reader, so any credentials are taken.
package com.galranix.cardiac.standin;

import com.google.gson.JsonObject;

import java.io.IOException;

final class SignInHandler implements Router.Handler {

    static final String PATH = "services/signin";

    private final StandInServer server;

    SignInHandler(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(Call call) throws IOException {
        if (!call.path.equals(PATH) || !call.method.equals("POST")) throw new Call.NotFound(call.path);
        String username = call.param("username");
        String subject = username != null && !username.isEmpty() ? username : "app";
        synchronized (server) {
            server.signIns.add(subject);
        }
        JsonObject response = new JsonObject();
        response.addProperty("status", "OK");
        response.addProperty("token", server.issueToken(subject));
        call.ok(response);
    }
}
