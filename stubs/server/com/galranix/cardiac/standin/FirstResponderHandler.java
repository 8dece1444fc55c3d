// Stand-in for the backend's first-responder endpoints (test code, not shipped):
// app/core/firstResponder/** (sign-up by SMS code, account, equipment, do-not-disturb, positions,
// alert simulation, device checks) and services/firstResponder/countStatistics.
package com.galranix.cardiac.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Routes first-responder requests by path: the statistics and terms paths, uploaded-file reads
 * handed to AedHandler, account actions chosen by the text after ACCOUNT, and the alert-simulation
 * and connection-test paths, with any other path ending in NotFound. Accounts live in the shared
 * StandInServer, and wherever this class holds both the server's lock and an account's lock, it
 * takes the server's first. Sign-up is init, which makes or reuses the account for the phone
 * number and stores a four-digit code, then validation, which clears that code and marks the phone
 * verified. Most other account actions find the account by the required udid.
 */
final class FirstResponderHandler implements Router.Handler {

    static final String PREFIX = "app/core/firstResponder/";
    static final String ACCOUNT = PREFIX + "account/";
    static final String STATISTICS = "services/firstResponder/countStatistics";
    static final String CGU = "app/core/cgu";

    /** The Account model's keys, found by their lower-case form (the forms write "zipCode"). */
    private static final Map<String, String> ACCOUNT_KEYS = new LinkedHashMap<>();
    /** Account keys the server sets itself; an update does not change them. */
    private static final Set<String> SERVER_KEYS = Set.of("id", "udid", "registrationToken", "status",
            "activated", "certified", "created", "lastUpdate", "medicalEquipment", "lat", "lon", "mobile");
    private static final Set<String> NUMBER_KEYS = Set.of("activated", "appVersion", "birthDate", "certified",
            "debug", "emailSend", "gender", "id", "idSite", "idUser", "refused", "sandbox", "skillSpecialityId",
            "skillId", "status", "trained", "type");

    static {
        for (String key : new String[]{"accept", "activated", "appVersion", "birthDate", "certified", "created",
                "credentialsToken", "debug", "document", "email", "emailSend", "firstName", "gender", "id", "idSite",
                "idUser", "ind", "language", "lastName", "lastUpdate", "lat", "lon", "medicalEquipment", "mobile",
                "refused", "registerId", "registrationToken", "sandbox", "skillExpirationDate", "skillSpecialityId",
                "skillId", "status", "tel", "trained", "type", "udid", "zipcode"}) {
            ACCOUNT_KEYS.put(key.toLowerCase(Locale.ROOT), key);
        }
    }

    private final StandInServer server;

    FirstResponderHandler(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(Call call) throws IOException {
        String path = call.path;
        if (path.equals(STATISTICS)) {
            statistics(call);
        } else if (path.equals(CGU)) {
            call.send(200, "text/html; charset=utf-8",
                    "<html><body><h1>Terms of use</h1><p>Terms of the first-responder service.</p></body></html>"
                            .getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith(ACCOUNT + "file/")) {
            AedHandler.file(server, call, call.rest(ACCOUNT + "file/"));
        } else if (path.startsWith(ACCOUNT)) {
            account(call, path.substring(ACCOUNT.length()));
        } else if (path.equals(PREFIX + "alertSimulation")) {
            alertSimulation(call);
        } else if (path.equals(PREFIX + "testConnection/start")) {
            testConnectionStart(call);
        } else if (path.equals(PREFIX + "testConnection/end")) {
            testConnectionEnd(call);
        } else {
            throw new Call.NotFound(path);
        }
    }

    private void account(Call call, String action) throws IOException {
        switch (action) {
            case "init": init(call); break;
            case "validation": validation(call); break;
            case "update": update(call); break;
            case "status": status(call); break;
            case "get": call.ok(data(find(call), "Account")); break;
            case "delete": delete(call); break;
            case "locationUpdate": locationUpdate(call); break;
            case "equipmentStatus": equipmentStatus(call); break;
            case "refreshFirebaseToken": refreshFirebaseToken(call); break;
            case "doNotDisturb": doNotDisturb(call); break;
            case "isAlive": isAlive(call); break;
            case "updateAndroidVersion": updateAndroidVersion(call); break;
            default: throw new Call.NotFound(call.path);
        }
    }

    /** Sends a new code by "SMS" to the phone; the account is made on the first request. */
    private void init(Call call) throws IOException {
        String phone = nullToEmpty(call.param("callingCode")) + call.required("phoneNumber");
        StandInServer.Account account;
        String code;
        synchronized (server) {
            account = null;
            for (StandInServer.Account a : server.accounts.values()) {
                if (a.phone.equals(phone)) account = a;
            }
            if (account == null) account = server.newAccount(phone);
            code = String.format("%04d", server.random.nextInt(10000));
            synchronized (account) {
                account.code = code;
                account.callingCode = call.param("callingCode");
                if (call.param("country") != null) account.country = call.param("country");
                if (call.param("lang") != null) account.fields.addProperty("language", call.param("lang"));
                if (call.param("idSite") != null) account.fields.addProperty("idSite", call.longParam("idSite", 0));
                String pushToken = call.param("firebaseToken");
                if (pushToken != null) {
                    account.pushToken = pushToken;
                    server.pushTokens.put(account.udid, pushToken);
                }
            }
            server.sms.add(new StandInServer.Sms(phone, code, account.udid, System.currentTimeMillis()));
        }
        JsonObject response = new JsonObject();
        response.addProperty("token", account.registrationToken);
        response.addProperty("udid", account.udid);
        response.addProperty("msg", "Code sent by SMS");
        call.ok(response);
    }

    /** Only the code last sent to the account validates it, once. */
    private void validation(Call call) throws IOException {
        String code = call.required("code");
        String token = call.param("token");
        StandInServer.Account account = null;
        synchronized (server) {
            // The token names the sign-up; the udid the app sends before it has one is a fallback.
            if (token != null) {
                for (StandInServer.Account a : server.accounts.values()) {
                    if (a.registrationToken.equals(token)) account = a;
                }
            }
            String udid = call.param("udid");
            if (account == null && udid != null) account = server.accounts.get(udid);
        }
        if (account == null) throw new Call.NotFound("no account for this code");
        synchronized (account) {
            if (account.code == null || !account.code.equals(code.trim())
                    || (token != null && !token.equals(account.registrationToken))) {
                throw new Call.BadRequest("Wrong code");
            }
            account.code = null;
            account.phoneVerified = true;
        }
        call.ok(data(account, "Phone number validated"));
    }

    /** The profile form: fields named like the Account model's keys are stored; a photo is kept. */
    private void update(Call call) throws IOException {
        StandInServer.Account account = find(call);
        synchronized (server) {
            synchronized (account) {
                for (Map.Entry<String, String> field : call.fields.entrySet()) {
                    String key = ACCOUNT_KEYS.get(field.getKey().toLowerCase(Locale.ROOT));
                    if (key == null || SERVER_KEYS.contains(key) || field.getValue() == null) continue;
                    String value = field.getValue().trim();
                    if (NUMBER_KEYS.contains(key)) {
                        try {
                            account.fields.addProperty(key, Long.parseLong(value));
                        } catch (NumberFormatException e) {
                            throw new Call.BadRequest("bad number for " + field.getKey());
                        }
                    } else {
                        account.fields.addProperty(key, value);
                    }
                }
                for (Call.Upload upload : call.uploads) {
                    String name = "doc-" + account.udid + "-" + server.newId() + AedHandler.extension(upload.fileName);
                    server.files.put(name, upload);
                    account.documentFile = name;
                    account.fields.addProperty("document", name);
                }
                account.fields.addProperty("lastUpdate", Instant.now().toString());
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("msg", "Account updated");
        call.ok(response);
    }

    private void status(Call call) throws IOException {
        StandInServer.Account account = find(call);
        JsonObject response = new JsonObject();
        synchronized (account) {
            response.addProperty("trained", account.trained());
            response.addProperty("validated", account.validated);
        }
        call.ok(response);
    }

    private void delete(Call call) throws IOException {
        StandInServer.Account account = find(call);
        synchronized (server) {
            server.accounts.remove(account.udid);
            server.pushTokens.remove(account.udid);
            if (account.documentFile != null) server.files.remove(account.documentFile);
        }
        JsonObject response = new JsonObject();
        response.addProperty("msg", "Account removed");
        call.ok(response);
    }

    private void locationUpdate(Call call) throws IOException {
        StandInServer.Account account = find(call);
        StandInServer.Position position = new StandInServer.Position(call.doubleParam("lat"), call.doubleParam("lon"),
                System.currentTimeMillis());
        synchronized (account) {
            account.lastPosition = position;
        }
        JsonObject response = new JsonObject();
        response.addProperty("msg", "Position saved");
        call.ok(response);
    }

    private void equipmentStatus(Call call) throws IOException {
        StandInServer.Account account = find(call);
        String type = call.required("type");
        int state = (int) call.longParam("state", 0);
        synchronized (account) {
            account.equipment.put(type, state);
        }
        JsonObject response = new JsonObject();
        response.addProperty("enabled", state);
        response.addProperty("msg", type + " status saved");
        call.ok(response);
    }

    /** Any udid may send its token: the app sends one before it has an account. */
    private void refreshFirebaseToken(Call call) throws IOException {
        String udid = call.required("udid");
        String token = call.required("firebaseToken");
        synchronized (server) {
            server.pushTokens.put(udid, token);
            StandInServer.Account account = server.accounts.get(udid);
            if (account != null) {
                synchronized (account) {
                    account.pushToken = token;
                }
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("msg", "Token saved");
        call.ok(response);
    }

    /** duration is kept as sent; 0 turns do-not-disturb off. */
    private void doNotDisturb(Call call) throws IOException {
        StandInServer.Account account = find(call);
        long duration = call.longParam("duration", 0);
        synchronized (account) {
            account.doNotDisturb = duration;
        }
        JsonObject response = new JsonObject();
        response.addProperty("enabled", duration != 0 ? 1 : 0);
        response.addProperty("msg", "Do not disturb saved");
        call.ok(response);
    }

    private void isAlive(Call call) throws IOException {
        server.record("isAlive", call.fields);
        JsonObject response = new JsonObject();
        response.addProperty("msg", "Alive");
        call.ok(response);
    }

    /**
     * Moves an account with an old udid to its current one: OK with the udid when the udid or the
     * phone number is known, NOK when there is no such account.
     */
    private void updateAndroidVersion(Call call) throws IOException {
        String udid = call.param("udid");
        String phone = call.param("phoneNumber");
        StandInServer.Account account = null;
        synchronized (server) {
            if (udid != null) account = server.accounts.get(udid);
            if (account == null && phone != null && !phone.isEmpty()) {
                for (StandInServer.Account a : server.accounts.values()) {
                    if (a.phone.equals(phone) || a.phone.endsWith(phone)) account = a;
                }
            }
            if (account != null && call.param("pushToken") != null) {
                server.pushTokens.put(account.udid, call.param("pushToken"));
                synchronized (account) {
                    account.pushToken = call.param("pushToken");
                }
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("status", account != null ? "OK" : "NOK");
        if (account != null) response.addProperty("udid", account.udid);
        call.ok(response);
    }

    private void alertSimulation(Call call) throws IOException {
        StandInServer.Account account = find(call);
        StandInServer.Alert alert = server.startAlert(account.udid, call.doubleParam("lat"), call.doubleParam("lon"), true);
        JsonObject response = new JsonObject();
        response.addProperty("alertId", alert.id);
        response.addProperty("msg", "Alert simulation started");
        call.ok(response);
    }

    /** Starts a device check; the push it asks for is the test's or the start command's part. */
    private void testConnectionStart(Call call) throws IOException {
        StandInServer.TestConnection connection;
        synchronized (server) {
            long id = server.newId();
            connection = new StandInServer.TestConnection(id, call.param("udid"),
                    "msg-" + Long.toHexString(server.random.nextLong()), new LinkedHashMap<>(call.fields),
                    System.currentTimeMillis());
            server.testConnections.put(id, connection);
        }
        JsonObject response = new JsonObject();
        response.addProperty("id", connection.id);
        response.addProperty("message_id", connection.messageId);
        call.ok(response);
    }

    private void testConnectionEnd(Call call) throws IOException {
        long id = call.longParam("idTestConnection", -1);
        StandInServer.TestConnection connection;
        synchronized (server) {
            connection = server.testConnections.get(id);
        }
        if (connection == null) throw new Call.NotFound("no test connection " + id);
        long started;
        long ended;
        synchronized (connection) {
            if (connection.endedAt == 0) connection.endedAt = System.currentTimeMillis();
            started = connection.startedAt;
            ended = connection.endedAt;
        }
        JsonObject rtt = new JsonObject();
        rtt.addProperty("value", ended - started);
        rtt.addProperty("unit", "ms");
        JsonObject response = new JsonObject();
        response.addProperty("startTime", Instant.ofEpochMilli(started).toString());
        response.addProperty("endTime", Instant.ofEpochMilli(ended).toString());
        response.add("RTT", rtt);
        call.ok(response);
    }

    /** Counts from the store: sign-ups today and this month, alerts started, departments, countries. */
    private void statistics(Call call) throws IOException {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        long todayCount = 0;
        long monthCount = 0;
        Set<String> departments = new HashSet<>();
        Set<String> countries = new HashSet<>();
        for (StandInServer.Account account : server.accounts()) {
            LocalDate created = Instant.ofEpochMilli(account.createdAt).atZone(zone).toLocalDate();
            if (created.equals(today)) todayCount++;
            if (created.getYear() == today.getYear() && created.getMonth() == today.getMonth()) monthCount++;
            JsonObject fields = account.fields();
            String callingCode;
            synchronized (account) {
                callingCode = account.callingCode;
                if (account.country != null) countries.add(account.country);
            }
            // Departments are the first two digits of French postcodes (calling code 33).
            if (callingCode != null && callingCode.replace("+", "").equals("33")
                    && fields.has("zipcode") && fields.get("zipcode").getAsString().length() >= 2) {
                departments.add(fields.get("zipcode").getAsString().substring(0, 2));
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("Today", todayCount);
        response.addProperty("Month", monthCount);
        response.addProperty("Trigger", server.alerts().size());
        response.addProperty("FranceDepartments", departments.size());
        response.addProperty("Country", countries.size());
        call.ok(response);
    }

    private StandInServer.Account find(Call call) {
        String udid = call.required("udid");
        StandInServer.Account account = server.account(udid);
        if (account == null) throw new Call.NotFound("no account " + udid);
        return account;
    }

    /** The Data model: account (Account keys), config (the sign-up form's settings), msg. */
    private JsonObject data(StandInServer.Account account, String msg) {
        JsonObject json;
        synchronized (account) {
            json = account.fields.deepCopy();
            json.addProperty("udid", account.udid);
            json.addProperty("mobile", account.phone);
            json.addProperty("registrationToken", account.registrationToken);
            json.addProperty("created", Instant.ofEpochMilli(account.createdAt).toString());
            // 0: phone not verified, 1: verified and waiting for the staff's check, 2: validated.
            json.addProperty("status", account.validated ? 2 : account.phoneVerified ? 1 : 0);
            json.addProperty("activated", account.phoneVerified ? 1 : 0);
            json.addProperty("certified", account.validated ? 1 : 0);
            if (!json.has("gender")) json.addProperty("gender", 0);
            JsonArray equipment = new JsonArray();
            for (Map.Entry<String, Integer> e : account.equipment.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("tag", e.getKey());
                item.addProperty("status", e.getValue());
                equipment.add(item);
            }
            json.add("medicalEquipment", equipment);
            if (account.lastPosition != null) {
                json.addProperty("lat", account.lastPosition.lat());
                json.addProperty("lon", account.lastPosition.lon());
            }
        }
        JsonObject data = new JsonObject();
        data.add("account", json);
        data.add("config", config());
        data.addProperty("msg", msg);
        return data;
    }

    /** The sign-up form's settings for the country; the stand-in serves one set for all. */
    private JsonObject config() {
        JsonObject config = new JsonObject();
        config.addProperty("cgu", server.baseUrl() + CGU);
        config.addProperty("displayAED", true);
        config.addProperty("displayGender", true);
        config.addProperty("displayNALOXONE", true);
        config.addProperty("displayZipCode", true);
        config.addProperty("zipCodeLength", 5);
        config.addProperty("zipCodeNumeric", true);
        JsonArray skills = new JsonArray();
        // The form asks a skill's expiry date when the speciality picked has one.
        JsonArray certificates = new JsonArray();
        certificates.add(skill(5, "Basic first aid", 1, null));
        certificates.add(skill(6, "Team first aid", 1, null));
        skills.add(skill(1, "First aid certificate", 1, certificates));
        JsonArray specialities = new JsonArray();
        specialities.add(skill(3, "Nurse", 0, null));
        specialities.add(skill(4, "Doctor", 0, null));
        skills.add(skill(2, "Health professional", 0, specialities));
        config.add("skill", skills);
        return config;
    }

    private static JsonObject skill(int id, String name, int expiration, JsonArray speciality) {
        JsonObject skill = new JsonObject();
        skill.addProperty("id", id);
        skill.addProperty("name", name);
        skill.addProperty("expiration", expiration);
        if (speciality != null) skill.add("speciality", speciality);
        return skill;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
