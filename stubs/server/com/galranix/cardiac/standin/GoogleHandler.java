// Stand-in for the Google web APIs the app calls (test code, not shipped): Directions, Distance
// Matrix and the place search under maps/api/, in Google's JSON shapes. With no map data here,
// routes run on a plain grid: first along the meridian, then along the parallel, at a set speed,
// and places are looked up in a small table of towns and in the addresses the server stores.
package com.galranix.cardiac.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Dispatches on the request path to one of three handlers, each of which builds a Gson object in a
 * Google response shape and replies with HTTP 200, giving any failure in the body's status field
 * rather than in the HTTP code.
 */
final class GoogleHandler implements Router.Handler {

    static final String PREFIX = "maps/api/";

    /** The towns the place search knows besides the stored addresses: name, lat, lng. */
    static final Object[][] TOWNS = {
            {"Paris", 48.8566, 2.3522}, {"Lyon", 45.7640, 4.8357}, {"Marseille", 43.2965, 5.3698},
            {"Toulouse", 43.6047, 1.4442}, {"Nice", 43.7102, 7.2620}, {"Nantes", 47.2184, -1.5536},
            {"Strasbourg", 48.5734, 7.7521}, {"Bordeaux", 44.8378, -0.5792}, {"Lille", 50.6292, 3.0573},
            {"Rennes", 48.1173, -1.6778},
    };
    /**
     * Google's Text Search returns up to 20 results a page with a token for the next page; this
     * stub stops at five and never pages.
     */
    static final int MAX_PLACES = 5;

    private final StandInServer server;

    GoogleHandler(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(Call call) throws IOException {
        switch (call.path) {
            case PREFIX + "directions/json": directions(call); break;
            case PREFIX + "distancematrix/json": distanceMatrix(call); break;
            case PREFIX + "place/textsearch/json": placeSearch(call); break;
            default: throw new Call.NotFound(call.path);
        }
    }

    /** Metres per second for a travel mode (Google's default mode is driving). */
    static double speed(String mode) {
        if (mode == null) return 30 / 3.6;
        switch (mode.toLowerCase(Locale.ROOT)) {
            case "walking": return 5 / 3.6;
            case "bicycling": return 15 / 3.6;
            // Google plans transit routes from timetables, but this stub treats transit like the
            // other modes, as a fixed 20 km/h over the grid route.
            case "transit": return 20 / 3.6;
            default: return 30 / 3.6;
        }
    }

    private void directions(Call call) throws IOException {
        double[] origin = Geo.parseLatLng(call.param("origin"));
        double[] destination = Geo.parseLatLng(call.param("destination"));
        JsonObject response = new JsonObject();
        response.add("geocoded_waypoints", new JsonArray());
        JsonArray routes = new JsonArray();
        response.add("routes", routes);
        if (origin == null || destination == null) {
            // A missing destination gives NOT_FOUND in this stub, whereas Google answers
            // INVALID_REQUEST when either the origin or the destination is absent; an origin or
            // destination given as an address, which Google would geocode, also gives NOT_FOUND
            // here, since only "lat,lng" text is read.
            response.addProperty("status", origin == null && call.param("origin") == null ? "INVALID_REQUEST" : "NOT_FOUND");
            call.json(200, response);
            return;
        }
        String mode = call.param("mode") == null ? "driving" : call.param("mode").toLowerCase(Locale.ROOT);
        boolean imperial = "imperial".equals(call.param("units"));
        double speed = speed(mode);

        // Grid route: origin -> corner (same longitude, destination latitude) -> destination.
        double[] corner = {destination[0], origin[1]};
        double north = Geo.distance(origin[0], origin[1], corner[0], corner[1]);
        double east = Geo.distance(corner[0], corner[1], destination[0], destination[1]);
        boolean goingNorth = destination[0] >= origin[0];
        boolean goingEast = destination[1] >= origin[1];

        JsonArray steps = new JsonArray();
        List<double[]> points = new ArrayList<>();
        points.add(origin);
        if (north >= 1 || east < 1) {
            steps.add(step(origin, corner, north, speed, mode, imperial,
                    "Head <b>" + (goingNorth ? "north" : "south") + "</b>", "straight"));
            points.add(corner);
        }
        if (east >= 1) {
            String turn;
            if (steps.size() == 0) {
                turn = "straight";
            } else {
                // Heading north, east is on the right; heading south, it is on the left.
                turn = goingNorth == goingEast ? "turn-right" : "turn-left";
            }
            String text = steps.size() == 0
                    ? "Head <b>" + (goingEast ? "east" : "west") + "</b>"
                    : "Turn <b>" + (turn.equals("turn-right") ? "right" : "left") + "</b>";
            steps.add(step(steps.size() == 0 ? origin : corner, destination, east, speed, mode, imperial, text, turn));
            points.add(destination);
        }

        double total = north + east;
        JsonObject leg = new JsonObject();
        leg.add("distance", textValue(distanceText(total, imperial), Math.round(total)));
        leg.add("duration", textValue(durationText(total / speed), Math.round(total / speed)));
        leg.addProperty("start_address", address(origin));
        leg.addProperty("end_address", address(destination));
        leg.add("start_location", location(origin));
        leg.add("end_location", location(destination));
        leg.add("steps", steps);
        leg.add("traffic_speed_entry", new JsonArray());
        leg.add("via_waypoint", new JsonArray());
        JsonArray legs = new JsonArray();
        legs.add(leg);

        JsonObject bounds = new JsonObject();
        bounds.add("northeast", location(new double[]{Math.max(origin[0], destination[0]), Math.max(origin[1], destination[1])}));
        bounds.add("southwest", location(new double[]{Math.min(origin[0], destination[0]), Math.min(origin[1], destination[1])}));
        JsonObject overview = new JsonObject();
        overview.addProperty("points", Geo.encodePolyline(points));

        JsonObject route = new JsonObject();
        route.add("bounds", bounds);
        route.addProperty("copyrights", "Stand-in grid route");
        route.add("legs", legs);
        route.add("overview_polyline", overview);
        // Google fills the summary with the main roads' names; this stub leaves it empty.
        route.addProperty("summary", "");
        route.add("warnings", new JsonArray());
        route.add("waypoint_order", new JsonArray());
        routes.add(route);
        response.addProperty("status", "OK");
        call.json(200, response);
    }

    private static JsonObject step(double[] from, double[] to, double metres, double speed, String mode, boolean imperial,
                                   String instruction, String maneuver) {
        JsonObject step = new JsonObject();
        step.add("distance", textValue(distanceText(metres, imperial), Math.round(metres)));
        step.add("duration", textValue(durationText(metres / speed), Math.round(metres / speed)));
        step.add("start_location", location(from));
        step.add("end_location", location(to));
        step.addProperty("html_instructions", instruction);
        step.addProperty("maneuver", maneuver);
        JsonObject polyline = new JsonObject();
        List<double[]> points = new ArrayList<>();
        points.add(from);
        points.add(to);
        polyline.addProperty("points", Geo.encodePolyline(points));
        step.add("polyline", polyline);
        step.addProperty("travel_mode", mode.toUpperCase(Locale.ROOT));
        return step;
    }

    /** origins and destinations: "lat,lng" texts joined by "|"; a text that is not one is NOT_FOUND. */
    private void distanceMatrix(Call call) throws IOException {
        String origins = call.param("origins");
        String destinations = call.param("destinations");
        JsonObject response = new JsonObject();
        if (origins == null || destinations == null) {
            response.add("origin_addresses", new JsonArray());
            response.add("destination_addresses", new JsonArray());
            response.add("rows", new JsonArray());
            response.addProperty("status", "INVALID_REQUEST");
            call.json(200, response);
            return;
        }
        String[] from = origins.split("\\|");
        String[] to = destinations.split("\\|");
        double speed = speed(call.param("mode"));
        boolean imperial = "imperial".equals(call.param("units"));
        JsonArray originAddresses = new JsonArray();
        JsonArray destinationAddresses = new JsonArray();
        for (String text : from) {
            double[] p = Geo.parseLatLng(text);
            // Google geocodes address text and returns its formatted address; here an entry that
            // is not "lat,lng" gets an empty string, and its printed address is the coordinates
            // themselves.
            originAddresses.add(p == null ? "" : address(p));
        }
        for (String text : to) {
            double[] p = Geo.parseLatLng(text);
            destinationAddresses.add(p == null ? "" : address(p));
        }
        JsonArray rows = new JsonArray();
        for (String a : from) {
            double[] o = Geo.parseLatLng(a);
            JsonArray elements = new JsonArray();
            for (String b : to) {
                double[] d = Geo.parseLatLng(b);
                JsonObject element = new JsonObject();
                if (o == null || d == null) {
                    element.addProperty("status", "NOT_FOUND");
                } else {
                    double metres = Geo.distance(o[0], o[1], d[0], o[1]) + Geo.distance(d[0], o[1], d[0], d[1]);
                    element.add("distance", textValue(distanceText(metres, imperial), Math.round(metres)));
                    element.add("duration", textValue(durationText(metres / speed), Math.round(metres / speed)));
                    element.addProperty("status", "OK");
                }
                elements.add(element);
            }
            JsonObject row = new JsonObject();
            row.add("elements", elements);
            rows.add(row);
        }
        response.add("origin_addresses", originAddresses);
        response.add("destination_addresses", destinationAddresses);
        response.add("rows", rows);
        response.addProperty("status", "OK");
        call.json(200, response);
    }

    /**
     * Text Search: the places whose name holds the query (case and accents aside): towns of the
     * table, then the addresses and towns of the stored AEDs and training centres.
     */
    private void placeSearch(Call call) throws IOException {
        String query = call.param("query");
        JsonObject response = new JsonObject();
        JsonArray results = new JsonArray();
        response.add("results", results);
        if (query == null || query.isBlank()) {
            response.addProperty("status", "INVALID_REQUEST");
            call.json(200, response);
            return;
        }
        Map<String, double[]> places = new LinkedHashMap<>();
        for (Object[] town : TOWNS) places.put((String) town[0], new double[]{(double) town[1], (double) town[2]});
        List<JsonObject> stored = new ArrayList<>();
        for (StandInServer.StoredAed aed : server.aeds()) stored.add(aed.json());
        for (StandInServer.TrainingCenter centre : server.trainingCenters()) stored.add(centre.json.deepCopy());
        for (JsonObject place : stored) {
            double[] p = {place.get("lat").getAsDouble(), place.get("lon").getAsDouble()};
            for (String key : new String[]{"address", "city"}) {
                if (place.has(key) && !place.get(key).isJsonNull() && !place.get(key).getAsString().isBlank()) {
                    places.putIfAbsent(place.get(key).getAsString(), p);
                }
            }
        }
        String wanted = plain(query);
        for (Map.Entry<String, double[]> place : places.entrySet()) {
            if (results.size() == MAX_PLACES || !plain(place.getKey()).contains(wanted)) continue;
            JsonObject geometry = new JsonObject();
            geometry.add("location", location(place.getValue()));
            // Google's results also carry fields such as formatted_address and place_id; this stub
            // gives each result only a name and a location.
            JsonObject result = new JsonObject();
            result.addProperty("name", place.getKey());
            result.add("geometry", geometry);
            results.add(result);
        }
        response.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
        call.json(200, response);
    }

    /** Lower case without accents, as a search compares texts. */
    private static String plain(String text) {
        return Normalizer.normalize(text.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static JsonObject location(double[] p) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", p[0]);
        location.addProperty("lng", p[1]);
        return location;
    }

    private static JsonObject textValue(String text, long value) {
        JsonObject json = new JsonObject();
        json.addProperty("text", text);
        json.addProperty("value", value);
        return json;
    }

    private static String address(double[] p) {
        return String.format(Locale.ROOT, "%.5f, %.5f", p[0], p[1]);
    }

    static String distanceText(double metres, boolean imperial) {
        if (imperial) {
            double feet = metres * 3.28084;
            return feet < 1000 ? Math.round(feet) + " ft" : String.format(Locale.ROOT, "%.1f mi", metres / 1609.344);
        }
        return metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.ROOT, "%.1f km", metres / 1000);
    }

    static String durationText(double seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60));
        if (minutes < 60) return minutes + (minutes == 1 ? " min" : " mins");
        return (minutes / 60) + " hour" + (minutes / 60 == 1 ? "" : "s") + " " + (minutes % 60) + " mins";
    }
}
