// Stand-in for the backend's training-centre endpoint (test code, not shipped):
// app/core/trainingCenter/aroundMe, answered from the centres stored in StandInServer.
package com.galranix.cardiac.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

final class TrainingHandler implements Router.Handler {

    static final String PREFIX = "app/core/trainingCenter/";

    private final StandInServer server;

    TrainingHandler(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(Call call) throws IOException {
        if (!call.path.equals(PREFIX + "aroundMe")) throw new Call.NotFound(call.path);
        double lat = call.doubleParam("lat");
        double lon = call.doubleParam("lon");
        JsonArray list = new JsonArray();
        for (StandInServer.TrainingCenter centre : server.trainingCentersAround(lat, lon)) {
            list.add(centre.json.deepCopy());
        }
        JsonObject response = new JsonObject();
        response.add("trainingCenters", list);
        call.ok(response);
    }
}
