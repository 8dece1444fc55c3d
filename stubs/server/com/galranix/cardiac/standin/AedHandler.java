// Stand-in for the backend's AED endpoints (test code, not shipped): app/core/aed/** and
// services/aed/countStatistics, answered from the AEDs stored in StandInServer.
package com.galranix.cardiac.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class AedHandler implements Router.Handler {

    static final String PREFIX = "app/core/aed";
    static final String STATISTICS = "services/aed/countStatistics";
    static final String FILES = "app/core/aed/file/";
    static final String PARTNER_FILES = "app/core/aed/filePartner/";

    /** The detail sections that only app/core/aed/{id} serves; aroundMe lists the base fields. */
    private static final String[] DETAIL_KEYS = {"data", "contact", "openTimes", "media"};

    /** The goal set for AED actions; the backend's campaign setting, fixed here. */
    static final long DEFIB_ACTION_TARGET = 1000;

    private final StandInServer server;

    AedHandler(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(Call call) throws IOException {
        String path = call.path;
        if (path.equals(STATISTICS)) {
            statistics(call);
        } else if (path.equals(PREFIX + "/aroundMe")) {
            aroundMe(call);
        } else if (path.equals(PREFIX + "/count")) {
            call.ok(object("count", server.aeds().size()));
        } else if (path.startsWith(FILES) || path.startsWith(PARTNER_FILES)) {
            file(server, call, call.path.substring(call.path.lastIndexOf('/') + 1));
        } else if (path.equals(PREFIX) && call.method.equals("POST")) {
            add(call);
        } else if (path.equals(PREFIX + "/suggest")) {
            suggest(call);
        } else if (path.equals(PREFIX + "/report")) {
            report(call);
        } else if (path.equals(PREFIX + "/validate")) {
            validate(call);
        } else if (path.startsWith(PREFIX + "/") && call.method.equals("GET")) {
            details(call);
        } else {
            throw new Call.NotFound(path);
        }
    }

    private void aroundMe(Call call) throws IOException {
        double lat = call.doubleParam("lat");
        double lon = call.doubleParam("lon");
        JsonArray list = new JsonArray();
        for (StandInServer.StoredAed aed : server.aedsAround(lat, lon)) {
            JsonObject json = aed.json();
            for (String key : DETAIL_KEYS) json.remove(key);
            list.add(json);
        }
        JsonObject response = new JsonObject();
        response.add("aeds", list);
        call.ok(response);
    }

    private void details(Call call) throws IOException {
        long id;
        try {
            id = Long.parseLong(call.rest(PREFIX + "/"));
        } catch (NumberFormatException e) {
            throw new Call.NotFound(call.path);
        }
        StandInServer.StoredAed aed = server.aed(id);
        if (aed == null) throw new Call.NotFound("no AED " + id);
        call.ok(aed.json());
    }

    /** values: the AED as JSON (the app's AedDetails keys); source: who sent it; then photos. */
    private void add(Call call) throws IOException {
        JsonObject values = parseObject(call.required("values"), "values");
        values.remove("id");
        values.remove("validate");
        values.remove("media");
        if (!values.has("lat") || !values.has("lon")) throw new Call.BadRequest("values need lat and lon");
        long id;
        synchronized (server) {
            id = server.storeAed(values, false);
            StandInServer.StoredAed aed = server.aed(id);
            synchronized (aed) {
                addPhotos(aed, call.uploads);
            }
        }
        JsonObject response = object("id", id);
        response.addProperty("msg", "AED added");
        call.ok(response);
    }

    /**
     * A correction of an AED: kept, and applied to the stored AED whose id it carries (the details
     * the app sends, and its photos).
     */
    private void suggest(Call call) throws IOException {
        JsonObject values = parseObject(call.required("values"), "values");
        long id;
        synchronized (server) {
            id = server.newId();
            JsonObject suggestion = values.deepCopy();
            suggestion.addProperty("suggestionId", id);
            if (call.param("source") != null) suggestion.addProperty("source", call.param("source"));
            suggestion.addProperty("photos", call.uploads.size());
            server.suggestions.add(suggestion);
            StandInServer.StoredAed aed = values.has("id") && !values.get("id").isJsonNull()
                    ? server.aed(values.get("id").getAsLong()) : null;
            if (aed != null) {
                synchronized (aed) {
                    for (String key : values.keySet()) {
                        if (key.equals("id") || key.equals("validate") || key.equals("media") || values.get(key).isJsonNull()) continue;
                        aed.json.add(key, values.get(key));
                    }
                    addPhotos(aed, call.uploads);
                }
            }
        }
        JsonObject response = object("id", id);
        response.addProperty("msg", "Suggestion received");
        call.ok(response);
    }

    private void addPhotos(StandInServer.StoredAed aed, java.util.List<Call.Upload> uploads) {
        JsonArray media = aed.json.getAsJsonArray("media");
        for (Call.Upload upload : uploads) {
            String name = "aed-" + aed.id + "-" + (media.size() + 1) + extension(upload.fileName);
            server.files.put(name, upload);
            JsonObject entry = new JsonObject();
            entry.addProperty("id", server.newId());
            entry.addProperty("type", "image");
            entry.addProperty("fileName", name);
            media.add(entry);
        }
    }

    private void report(Call call) throws IOException {
        StandInServer.Report report;
        synchronized (server) {
            report = new StandInServer.Report(server.newId(), call.required("idAed"), call.param("problem"),
                    call.param("description"), call.param("email"), call.param("udid"), System.currentTimeMillis());
            server.reports.add(report);
        }
        JsonObject response = object("id", report.id());
        response.addProperty("msg", "Report received");
        call.ok(response);
    }

    private void validate(Call call) throws IOException {
        long id;
        try {
            id = Long.parseLong(call.required("id").trim());
        } catch (NumberFormatException e) {
            throw new Call.BadRequest("bad id");
        }
        StandInServer.StoredAed aed = server.aed(id);
        if (aed == null) throw new Call.NotFound("no AED " + id);
        synchronized (server) {
            synchronized (aed) {
                aed.json.addProperty("validate", 1);
            }
            Map<String, String> values = new LinkedHashMap<>();
            values.put("id", String.valueOf(id));
            values.put("source", call.param("source"));
            server.validations.add(new StandInServer.Event("validate", values, System.currentTimeMillis()));
        }
        JsonObject response = object("id", id);
        response.addProperty("validate", 1);
        response.addProperty("msg", "AED validated");
        call.ok(response);
    }

    private void statistics(Call call) throws IOException {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        long todayCount = 0;
        long monthCount = 0;
        long actions = server.validations().size();
        Set<String> countries = new HashSet<>();
        for (StandInServer.StoredAed aed : server.aeds()) {
            LocalDate created = java.time.Instant.ofEpochMilli(aed.createdAt).atZone(zone).toLocalDate();
            if (created.equals(today)) todayCount++;
            if (created.getYear() == today.getYear() && created.getMonth() == today.getMonth()) monthCount++;
            if (!aed.seeded) actions++;
            JsonElement country = aed.json().get("country");
            if (country != null && !country.isJsonNull() && !country.getAsString().isEmpty()) countries.add(country.getAsString());
        }
        JsonObject response = new JsonObject();
        response.addProperty("Today", todayCount);
        response.addProperty("Month", monthCount);
        response.addProperty("Global", server.aeds().size());
        response.addProperty("CountryCount", countries.size());
        response.addProperty("DefibActionCount", actions);
        response.addProperty("DefibActionTarget", DEFIB_ACTION_TARGET);
        call.ok(response);
    }

    /** A stored file (an AED's photo, an account's document) by its name. */
    static void file(StandInServer server, Call call, String name) throws IOException {
        Call.Upload upload;
        synchronized (server) {
            upload = server.files.get(name);
        }
        if (upload == null) throw new Call.NotFound(call.path);
        call.send(200, upload.contentType != null ? upload.contentType : "application/octet-stream", upload.bytes);
    }

    static JsonObject parseObject(String text, String name) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Call.BadRequest(name + " is not a JSON object");
        }
    }

    static JsonObject object(String key, Number value) {
        JsonObject json = new JsonObject();
        json.addProperty(key, value);
        return json;
    }

    static String extension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? ".jpg" : fileName.substring(dot);
    }
}
