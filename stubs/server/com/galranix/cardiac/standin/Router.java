// Stand-in for the backend (test code, not shipped): finds the handler of a request's path,
// checks the JWT of the protected endpoints, and turns failures into HTTP errors.
package com.galranix.cardiac.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class Router {

    /** One group of endpoints. */
    interface Handler {
        void handle(Call call) throws IOException;
    }

    /** Where the app's paths start; the part before (a base URL's own path) is ignored. */
    private static final String[] ROOTS = {"/app/", "/services/", "/maps/api/"};

    private final StandInServer server;
    private final Handler aed;
    private final Handler firstResponder;
    private final Handler intervention;
    private final Handler training;
    private final Handler signIn;
    private final Handler google;

    Router(StandInServer server) {
        this.server = server;
        aed = new AedHandler(server);
        firstResponder = new FirstResponderHandler(server);
        intervention = new InterventionHandler(server);
        training = new TrainingHandler(server);
        signIn = new SignInHandler(server);
        google = new GoogleHandler(server);
    }

    void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        try {
            String path = appPath(exchange.getRequestURI().getPath());
            Call call = new Call(exchange, path == null ? "" : path);
            try {
                if (path == null) throw new Call.NotFound(exchange.getRequestURI().getPath());
                Handler handler = handlerFor(path);
                if (isProtected(path)) {
                    call.subject = server.jwt.verify(token(exchange));
                    if (call.subject == null) {
                        status = 401;
                        call.fail(401, "Wrong token, Unauthorized!");
                        return;
                    }
                }
                handler.handle(call);
            } catch (Call.BadRequest e) {
                status = 400;
                call.fail(400, e.getMessage());
            } catch (Call.NotFound e) {
                status = 404;
                call.fail(404, e.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                e.printStackTrace();
                call.fail(500, String.valueOf(e));
            }
        } finally {
            StandInServer.log(exchange, status);
            exchange.close();
        }
    }

    private Handler handlerFor(String path) {
        if (path.startsWith(GoogleHandler.PREFIX)) return google;
        if (path.equals(SignInHandler.PATH)) return signIn;
        if (InterventionHandler.handles(path)) return intervention;
        if (path.startsWith(AedHandler.PREFIX) || path.equals(AedHandler.STATISTICS)) return aed;
        if (path.startsWith(FirstResponderHandler.PREFIX) || path.equals(FirstResponderHandler.STATISTICS)
                || path.equals(FirstResponderHandler.CGU)) {
            return firstResponder;
        }
        if (path.startsWith(TrainingHandler.PREFIX)) return training;
        throw new Call.NotFound(path);
    }

    /**
     * The backend's calls go through the app's JWT client; sign-in, the Google APIs, files (the
     * app downloads them by plain URL) and the terms page do not.
     */
    private static boolean isProtected(String path) {
        return !(path.startsWith(GoogleHandler.PREFIX) || path.equals(SignInHandler.PATH)
                || path.startsWith(AedHandler.FILES) || path.startsWith(AedHandler.PARTNER_FILES)
                || path.startsWith(FirstResponderHandler.ACCOUNT + "file/") || path.equals(FirstResponderHandler.CGU));
    }

    /** The token of an "Authorization: JWT <token>" (or Bearer) header. */
    private static String token(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null) return null;
        int space = header.indexOf(' ');
        return space < 0 ? header.trim() : header.substring(space + 1).trim();
    }

    static String appPath(String rawPath) {
        int best = -1;
        for (String root : ROOTS) {
            int at = rawPath.indexOf(root);
            if (at >= 0 && (best < 0 || at < best)) best = at;
        }
        return best < 0 ? null : rawPath.substring(best + 1);
    }

    static JsonObject error(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("error", true);
        json.addProperty("msg", message);
        return json;
    }
}
