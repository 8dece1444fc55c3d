// Stand-in for the app's backend and for the Google web APIs it calls (test code, not shipped):
// a small working server on 127.0.0.1 with its state in memory. The start command and the tests
// start it, point the app's base URLs at baseUrl(), and read or seed its state through the
// methods below.
package com.galranix.cardiac.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** One SMS the server "sent": the phone it went to and the code in it. */
    public record Sms(String phone, String code, String udid, long sentAt) {
    }

    /** A problem reported on an AED (app/core/aed/report). */
    public record Report(long id, String aedId, String problem, String description, String email,
                         String udid, long receivedAt) {
    }

    /** A position sent by an account (app/core/firstResponder/account/locationUpdate). */
    public record Position(double lat, double lon, long receivedAt) {
    }

    /**
     * Something the app told the server during an alert or a device check: kind is the endpoint's
     * last path segment (e.g. "alertLog", "engagement", "status", "isAlive"), values its fields.
     */
    public record Event(String kind, Map<String, String> values, long receivedAt) {
    }

    /** An AED as stored: the JSON the app sent (or the seed), under the app's own keys. */
    public static final class StoredAed {
        final long id;
        final JsonObject json;
        final long createdAt;
        final boolean seeded;

        StoredAed(long id, JsonObject json, long createdAt, boolean seeded) {
            this.id = id;
            this.json = json;
            this.createdAt = createdAt;
            this.seeded = seeded;
        }

        public long id() {
            return id;
        }

        public synchronized String name() {
            return json.has("name") && !json.get("name").isJsonNull() ? json.get("name").getAsString() : null;
        }

        public synchronized double lat() {
            return json.get("lat").getAsDouble();
        }

        public synchronized double lon() {
            return json.get("lon").getAsDouble();
        }

        public synchronized boolean isValidated() {
            return json.has("validate") && json.get("validate").getAsInt() > 0;
        }

        /** A copy of the stored JSON. */
        public synchronized JsonObject json() {
            return json.deepCopy();
        }
    }

    /** A first-responder account, keyed by the udid the server gave it. */
    public static final class Account {
        final String udid;
        final String phone;
        /** Token given with the SMS code; the validation call sends it back. */
        final String registrationToken;
        /** The Account model's fields (firstName, zipcode, trained...) as last sent. */
        final JsonObject fields = new JsonObject();
        final Map<String, Integer> equipment = new LinkedHashMap<>();
        final long createdAt;
        String code;
        String country;
        String callingCode;
        boolean phoneVerified;
        boolean validated;
        String pushToken;
        long doNotDisturb;
        Position lastPosition;
        String documentFile;

        Account(String udid, String phone, String registrationToken, long createdAt) {
            this.udid = udid;
            this.phone = phone;
            this.registrationToken = registrationToken;
            this.createdAt = createdAt;
        }

        public synchronized String udid() {
            return udid;
        }

        public synchronized String phone() {
            return phone;
        }

        public synchronized String country() {
            return country;
        }

        public synchronized boolean phoneVerified() {
            return phoneVerified;
        }

        public synchronized String pushToken() {
            return pushToken;
        }

        public synchronized long doNotDisturb() {
            return doNotDisturb;
        }

        public synchronized Position lastPosition() {
            return lastPosition;
        }

        public synchronized Map<String, Integer> equipment() {
            return new LinkedHashMap<>(equipment);
        }

        public synchronized JsonObject fields() {
            return fields.deepCopy();
        }

        public synchronized int trained() {
            return fields.has("trained") && !fields.get("trained").isJsonNull() ? fields.get("trained").getAsInt() : 0;
        }
    }

    /** An alert sent to an account; pushData() is what a push to the device would carry. */
    public static final class Alert {
        static final int ALERT_RADIUS_KM = 2;
        final long id;
        final String udid;
        final double lat;
        final double lon;
        final int alertType;
        final boolean testMode;
        final long createdAt;

        Alert(long id, String udid, double lat, double lon, int alertType, boolean testMode, long createdAt) {
            this.id = id;
            this.udid = udid;
            this.lat = lat;
            this.lon = lon;
            this.alertType = alertType;
            this.testMode = testMode;
            this.createdAt = createdAt;
        }

        public long id() {
            return id;
        }

        public String udid() {
            return udid;
        }

        public double lat() {
            return lat;
        }

        public double lon() {
            return lon;
        }

        /** The alert's fields under the keys of the app's AlertData model, all as text. */
        public Map<String, String> pushData() {
            java.time.ZonedDateTime time = java.time.Instant.ofEpochMilli(createdAt).atZone(java.time.ZoneId.systemDefault());
            Map<String, String> data = new LinkedHashMap<>();
            data.put("alertId", String.valueOf(id));
            data.put("alertType", String.valueOf(alertType));
            data.put("lat", String.valueOf(lat));
            data.put("lon", String.valueOf(lon));
            data.put("accuracy", "0");
            data.put("address", String.format(java.util.Locale.ROOT, "%.5f, %.5f", lat, lon));
            data.put("localisation", String.format(java.util.Locale.ROOT, "%.5f, %.5f", lat, lon));
            data.put("alertDate", time.toLocalDate().toString());
            // Seconds since the epoch: the alert dialog counts the time since the alert from it.
            data.put("alertTime", String.valueOf(createdAt / 1000));
            // Responders within this many km of the victim are asked to come.
            data.put("radius", String.valueOf(ALERT_RADIUS_KM));
            data.put("notTrained", "0");
            data.put("registerId", udid);
            data.put("testMode", testMode ? "1" : "0");
            return data;
        }
    }

    /** A device check started by testConnection/start. */
    public static final class TestConnection {
        final long id;
        final String udid;
        final String messageId;
        final Map<String, String> values;
        final long startedAt;
        long endedAt;

        TestConnection(long id, String udid, String messageId, Map<String, String> values, long startedAt) {
            this.id = id;
            this.udid = udid;
            this.messageId = messageId;
            this.values = values;
            this.startedAt = startedAt;
        }

        public long id() {
            return id;
        }

        public String udid() {
            return udid;
        }

        public Map<String, String> values() {
            return Collections.unmodifiableMap(values);
        }

        public synchronized long endedAt() {
            return endedAt;
        }
    }

    /** A training centre as served by trainingCenter/aroundMe. */
    public static final class TrainingCenter {
        final JsonObject json;

        TrainingCenter(JsonObject json) {
            this.json = json;
        }

        public double lat() {
            return json.get("lat").getAsDouble();
        }

        public double lon() {
            return json.get("lon").getAsDouble();
        }
    }

    /** AEDs and training centres farther than this from the asked position are not "around". */
    static final double AROUND_RADIUS_M = 10000;
    static final int AROUND_MAX = 200;
    /** Training centres are fewer and farther apart: a wider circle. */
    static final double TRAINING_RADIUS_M = 50000;

    private final HttpServer http;
    private final ExecutorService executor;
    final Jwt jwt = new Jwt();
    final Random random = new Random();
    private final long tokenLifetimeSeconds = 3600;

    final Map<Long, StoredAed> aeds = new LinkedHashMap<>();
    final Map<String, Call.Upload> files = new LinkedHashMap<>();
    final List<JsonObject> suggestions = new ArrayList<>();
    final List<Report> reports = new ArrayList<>();
    final List<Event> validations = new ArrayList<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final List<Sms> sms = new ArrayList<>();
    final List<Alert> alerts = new ArrayList<>();
    final List<Event> events = new ArrayList<>();
    final Map<Long, TestConnection> testConnections = new LinkedHashMap<>();
    final Map<String, String> pushTokens = new LinkedHashMap<>();
    final List<TrainingCenter> trainingCenters = new ArrayList<>();
    final List<String> signIns = new ArrayList<>();
    private long nextId = 1;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Daemon workers: a run that forgets stop() is held up only by the server's own dispatcher.
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        Router router = new Router(this);
        http.createContext("/", router::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL for the app's backend and Google settings, ending with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------------------------------------
    // Tokens
    // ---------------------------------------------------------------------------------------------

    synchronized String issueToken(String subject) {
        return jwt.issue(subject, tokenLifetimeSeconds);
    }

    /** Makes every token issued so far invalid, so the app's next protected call gets HTTP 401. */
    public void expireTokens() {
        jwt.rotateKey();
    }

    /** Usernames of the sign-ins received, in order. */
    public synchronized List<String> signIns() {
        return new ArrayList<>(signIns);
    }

    // ---------------------------------------------------------------------------------------------
    // AEDs
    // ---------------------------------------------------------------------------------------------

    synchronized long newId() {
        return nextId++;
    }

    /** Stores an AED at the position with the given name and plain details; returns its id. */
    public synchronized long addAed(String name, double lat, double lon) {
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        json.addProperty("address", String.format(java.util.Locale.ROOT, "%.5f, %.5f", lat, lon));
        json.addProperty("lat", lat);
        json.addProperty("lon", lon);
        json.addProperty("alwaysOpened", 1);
        json.addProperty("temporaryProblem", 0);
        return storeAed(json, true);
    }

    /** Stores five AEDs within about a kilometre of the position and three training centres within two. */
    public synchronized List<Long> seedAround(double lat, double lon) {
        List<Long> ids = new ArrayList<>();
        double[][] offsets = {{150, 80}, {-220, 310}, {400, -260}, {-600, -450}, {820, 700}};
        for (int i = 0; i < offsets.length; i++) {
            double[] p = Geo.offset(lat, lon, offsets[i][0], offsets[i][1]);
            ids.add(addAed("AED " + (aeds.size() + 1), p[0], p[1]));
        }
        String[] types = {"PC", "UDSP", "OTHER"};
        double[][] centreOffsets = {{300, -100}, {-900, 500}, {1500, 1200}};
        for (int i = 0; i < centreOffsets.length; i++) {
            double[] p = Geo.offset(lat, lon, centreOffsets[i][0], centreOffsets[i][1]);
            addTrainingCenter("Training centre " + (trainingCenters.size() + 1), types[i], p[0], p[1]);
        }
        return ids;
    }

    /**
     * Stores an AED JSON (the app's Aed/AedDetails keys), filling what the server owns: id,
     * validate, plan, temporaryProblem, building, floor, and the detail sections the app reads together (data with contact).
     */
    synchronized long storeAed(JsonObject json, boolean seeded) {
        long id = newId();
        json.addProperty("id", id);
        if (!json.has("validate") || json.get("validate").isJsonNull()) json.addProperty("validate", 0);
        // The number of the AED's site plan; 0 when it has none (the detail sheet reads it).
        if (!json.has("plan") || json.get("plan").isJsonNull()) json.addProperty("plan", 0);
        if (!json.has("temporaryProblem") || json.get("temporaryProblem").isJsonNull()) json.addProperty("temporaryProblem", 0);
        // Empty text rather than absent: the app reads the building and floor lines as "" when unknown.
        if (!json.has("building") || json.get("building").isJsonNull()) json.addProperty("building", "");
        if (!json.has("floor") || json.get("floor").isJsonNull()) json.addProperty("floor", "");
        if (!json.has("data") || json.get("data").isJsonNull()) {
            JsonObject data = new JsonObject();
            data.addProperty("idBrand", 0);
            data.addProperty("model", "");
            json.add("data", data);
        }
        json.getAsJsonObject("data").addProperty("id", id);
        // The app reads the contact whenever data is present.
        if (!json.has("contact") || json.get("contact").isJsonNull()) json.add("contact", new JsonObject());
        json.getAsJsonObject("contact").addProperty("id", id);
        if (!json.has("openTimes") || json.get("openTimes").isJsonNull()) json.add("openTimes", new JsonArray());
        if (!json.has("media") || json.get("media").isJsonNull()) json.add("media", new JsonArray());
        aeds.put(id, new StoredAed(id, json, System.currentTimeMillis(), seeded));
        return id;
    }

    public synchronized List<StoredAed> aeds() {
        return new ArrayList<>(aeds.values());
    }

    public synchronized StoredAed aed(long id) {
        return aeds.get(id);
    }

    /** Stored AEDs within AROUND_RADIUS_M of the position, nearest first. */
    synchronized List<StoredAed> aedsAround(double lat, double lon) {
        List<StoredAed> near = new ArrayList<>();
        for (StoredAed aed : aeds.values()) {
            if (Geo.distance(lat, lon, aed.lat(), aed.lon()) <= AROUND_RADIUS_M) near.add(aed);
        }
        near.sort((a, b) -> Double.compare(Geo.distance(lat, lon, a.lat(), a.lon()), Geo.distance(lat, lon, b.lat(), b.lon())));
        return near.size() > AROUND_MAX ? near.subList(0, AROUND_MAX) : near;
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    /** Validations received (kind "validate", values id and source). */
    public synchronized List<Event> validations() {
        return new ArrayList<>(validations);
    }

    /** Suggested changes received: the "values" JSON of each, with suggestionId, source and photos added. */
    public synchronized List<JsonObject> suggestions() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject s : suggestions) copy.add(s.deepCopy());
        return copy;
    }

    // ---------------------------------------------------------------------------------------------
    // First responders
    // ---------------------------------------------------------------------------------------------

    public synchronized List<Sms> sentSms() {
        return new ArrayList<>(sms);
    }

    /** The code of the last SMS sent, or null. */
    public synchronized String lastCode() {
        return sms.isEmpty() ? null : sms.get(sms.size() - 1).code();
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    public synchronized Account account(String udid) {
        return accounts.get(udid);
    }

    /** Last position an account sent, or null. */
    public synchronized Position lastPosition(String udid) {
        Account account = accounts.get(udid);
        return account == null ? null : account.lastPosition();
    }

    /** Does the staff's part: marks the account's registration as checked (or not). */
    public synchronized void setAccountValidated(String udid, boolean validated) {
        Account account = accounts.get(udid);
        if (account == null) throw new IllegalArgumentException("no account " + udid);
        synchronized (account) {
            account.validated = validated;
        }
    }

    /**
     * Creates an account whose phone is already verified, as a finished sign-up leaves it; returns
     * its udid. For a test or the start command that begins with a signed-up user.
     */
    public synchronized String addAccount(String phone, String firstName, String lastName) {
        Account account = newAccount(phone);
        synchronized (account) {
            account.phoneVerified = true;
            account.fields.addProperty("firstName", firstName);
            account.fields.addProperty("lastName", lastName);
        }
        return account.udid;
    }

    synchronized Account newAccount(String phone) {
        String udid = String.format("BS-%08X%04X", random.nextInt(), newId() & 0xFFFF);
        Account account = new Account(udid, phone, Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()),
                System.currentTimeMillis());
        account.fields.addProperty("mobile", phone);
        account.fields.addProperty("trained", 0);
        account.equipment.put("AED", 0);
        account.equipment.put("NALOXONE", 0);
        accounts.put(udid, account);
        return account;
    }

    /** Registration tokens (Firebase) received per udid. */
    public synchronized Map<String, String> pushTokens() {
        return new LinkedHashMap<>(pushTokens);
    }

    // ---------------------------------------------------------------------------------------------
    // Alerts and interventions
    // ---------------------------------------------------------------------------------------------

    /**
     * Starts an alert at the position for the account: it is stored and readable through alerts();
     * delivering it as a push is the caller's part.
     */
    public synchronized Alert startAlert(String udid, double lat, double lon, boolean testMode) {
        Alert alert = new Alert(newId(), udid, lat, lon, 1, testMode, System.currentTimeMillis());
        alerts.add(alert);
        return alert;
    }

    public synchronized List<Alert> alerts() {
        return new ArrayList<>(alerts);
    }

    public synchronized Alert lastAlert() {
        return alerts.isEmpty() ? null : alerts.get(alerts.size() - 1);
    }

    synchronized Alert alert(long id) {
        for (Alert alert : alerts) if (alert.id == id) return alert;
        return null;
    }

    /** Alert logs, engagements, status updates, call requests and isAlive calls received. */
    public synchronized List<Event> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<Event> events(String kind) {
        List<Event> found = new ArrayList<>();
        for (Event e : events) if (e.kind().equals(kind)) found.add(e);
        return found;
    }

    synchronized void record(String kind, Map<String, String> values) {
        events.add(new Event(kind, Collections.unmodifiableMap(new LinkedHashMap<>(values)), System.currentTimeMillis()));
    }

    public synchronized List<TestConnection> testConnections() {
        return new ArrayList<>(testConnections.values());
    }

    // ---------------------------------------------------------------------------------------------
    // Training centres
    // ---------------------------------------------------------------------------------------------

    /** Stores a training centre; type "PC" and "UDSP" are the ones the app shows a logo for. */
    public synchronized void addTrainingCenter(String name, String type, double lat, double lon) {
        JsonObject json = new JsonObject();
        json.addProperty("id", newId());
        json.addProperty("name", name);
        json.addProperty("type", type);
        json.addProperty("address", String.format(java.util.Locale.ROOT, "%.5f, %.5f", lat, lon));
        json.addProperty("zipCode", "");
        json.addProperty("city", "");
        json.addProperty("mail", "");
        json.addProperty("phone", "");
        json.addProperty("comment", "");
        json.addProperty("url", "");
        json.addProperty("lat", lat);
        json.addProperty("lon", lon);
        trainingCenters.add(new TrainingCenter(json));
    }

    public synchronized List<TrainingCenter> trainingCenters() {
        return new ArrayList<>(trainingCenters);
    }

    synchronized List<TrainingCenter> trainingCentersAround(double lat, double lon) {
        List<TrainingCenter> near = new ArrayList<>();
        for (TrainingCenter c : trainingCenters) {
            if (Geo.distance(lat, lon, c.lat(), c.lon()) <= TRAINING_RADIUS_M) near.add(c);
        }
        near.sort((a, b) -> Double.compare(Geo.distance(lat, lon, a.lat(), a.lon()), Geo.distance(lat, lon, b.lat(), b.lon())));
        return near;
    }

    static void log(HttpExchange exchange, int status) {
        if (Boolean.getBoolean("standin.log")) {
            System.out.println("[stand-in] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        }
    }
}
