// Stand-in for the backend's intervention endpoints (test code, not shipped): what a first
// responder's app reports during an alert (alert received, engagement, status, call request) is
// stored as events in StandInServer, and alerts are served around a position.
package com.galranix.cardiac.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class InterventionHandler implements Router.Handler {

    static final String PREFIX = "app/core/firstResponder/intervention/";

    private final StandInServer server;

    InterventionHandler(StandInServer server) {
        this.server = server;
    }

    static boolean handles(String path) {
        return path.startsWith(PREFIX);
    }

    @Override
    public void handle(Call call) throws IOException {
        String kind = call.rest(PREFIX);
        Map<String, String> values = values(call);
        switch (kind) {
            case "alertLog": alertLog(call, values); break;
            case "engagement": engagement(call, values); break;
            case "status": status(call, values); break;
            case "callRequest": callRequest(call, values); break;
            case "aroundMe": aroundMe(call); break;
            default: throw new Call.NotFound(call.path);
        }
    }

    /** The app got the alert (and where its responder was). */
    private void alertLog(Call call, Map<String, String> values) throws IOException {
        alertId(values);
        server.record("alertLog", values);
        JsonObject response = new JsonObject();
        response.addProperty("msg", "Alert received");
        call.ok(response);
    }

    /** Accept or refuse; an accepted alert gets a video session for the call with the dispatcher. */
    private void engagement(Call call, Map<String, String> values) throws IOException {
        long alertId = alertId(values);
        server.record("engagement", values);
        JsonObject response = new JsonObject();
        if (Boolean.parseBoolean(values.get("accept"))) {
            response.addProperty("videoSessionId", "session-" + alertId);
            response.addProperty("videoToken", Long.toHexString(server.random.nextLong()));
        }
        call.ok(response);
    }

    /**
     * status 1 arrived, 2 quit, 3 on site, 4 left, 5 completed (5 ends the alert); kept with its
     * fields, waypointSuccess among them (1 the AED to fetch was found, -1 not).
     */
    private void status(Call call, Map<String, String> values) throws IOException {
        alertId(values);
        if (values.get("status") == null) throw new Call.BadRequest("missing status");
        server.record("status", values);
        JsonObject response = new JsonObject();
        response.addProperty("msg", "Status saved");
        call.ok(response);
    }

    /** The responder asks to be called back. */
    private void callRequest(Call call, Map<String, String> values) throws IOException {
        long alertId = alertId(values);
        server.record("callRequest", values);
        JsonObject response = new JsonObject();
        response.addProperty("alertId", alertId);
        response.addProperty("udid", values.get("udid"));
        call.ok(response);
    }

    /**
     * The newest alert under way (no "completed" status received for it) within the around radius
     * of the position, under the AlertData keys; an empty object when there is none.
     */
    private void aroundMe(Call call) throws IOException {
        double lat = call.doubleParam("lat");
        double lon = call.doubleParam("lon");
        Set<String> completed = new HashSet<>();
        for (StandInServer.Event event : server.events("status")) {
            if ("5".equals(event.values().get("status"))) completed.add(event.values().get("alertId"));
        }
        JsonObject response = new JsonObject();
        List<StandInServer.Alert> alerts = server.alerts();
        for (int i = alerts.size() - 1; i >= 0; i--) {
            StandInServer.Alert alert = alerts.get(i);
            if (completed.contains(String.valueOf(alert.id()))) continue;
            if (Geo.distance(lat, lon, alert.lat(), alert.lon()) > StandInServer.AROUND_RADIUS_M) continue;
            for (Map.Entry<String, String> e : alert.pushData().entrySet()) response.addProperty(e.getKey(), e.getValue());
            break;
        }
        call.ok(response);
    }

    /**
     * The alert the values name. Alerts not started by this server (a push a test made up) are
     * taken too: what the app sends about them is stored all the same.
     */
    private static long alertId(Map<String, String> values) {
        String id = values.get("alertId");
        if (id == null) throw new Call.BadRequest("missing alertId");
        try {
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            throw new Call.BadRequest("bad alertId");
        }
    }

    /** Form fields, or the members of a JSON body (the engagement is sent as JSON). */
    private static Map<String, String> values(Call call) {
        Map<String, String> values = new LinkedHashMap<>(call.fields);
        if (call.fields.isEmpty() && call.body.length > 0 && call.body[0] == '{') {
            for (Map.Entry<String, JsonElement> e : call.jsonBody().entrySet()) {
                values.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        return values;
    }
}
