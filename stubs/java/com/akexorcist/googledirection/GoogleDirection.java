package com.akexorcist.googledirection;

import android.os.Handler;
import android.os.Looper;

import com.akexorcist.googledirection.model.Direction;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import unnamed.ServerUrls;

/**
 * Stand-in for the Google Direction library (not served): one request to the Google Directions web
 * API, GET maps/api/directions/json?origin=..&destination=..&mode=..&language=..&key=.. on the
 * app's Google base URL (ServerUrls.googleBaseUrl, which a setting points at the stand-in server).
 * The JSON reply is read with Gson into Direction and handed to the callback on the main thread.
 */
public class GoogleDirection {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String serverKey;
    private LatLng origin;
    private LatLng destination;
    private String language;
    private String transportMode;

    private GoogleDirection(String serverKey) {
        this.serverKey = serverKey;
    }

    public static GoogleDirection withServerKey(String serverKey) {
        return new GoogleDirection(serverKey);
    }

    public GoogleDirection from(LatLng origin) {
        this.origin = origin;
        return this;
    }

    public GoogleDirection to(LatLng destination) {
        this.destination = destination;
        return this;
    }

    public GoogleDirection language(String language) {
        this.language = language;
        return this;
    }

    public GoogleDirection transportMode(String transportMode) {
        this.transportMode = transportMode;
        return this;
    }

    /** Sends the request in the background; the callback runs on the main thread. */
    public void execute(DirectionCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(buildUrl()).get().build();
        } catch (RuntimeException e) {
            // No origin or destination, or a base URL that is not a URL.
            deliverFailure(callback, e);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("Directions request failed: HTTP " + response.code());
                    }
                    String rawBody = body == null ? "" : body.string();
                    Direction direction = GSON.fromJson(rawBody, Direction.class);
                    if (direction == null) {
                        throw new IOException("Empty directions reply");
                    }
                    MAIN.post(() -> callback.onDirectionSuccess(direction, rawBody));
                } catch (Exception e) {
                    deliverFailure(callback, e);
                }
            }
        });
    }

    private static void deliverFailure(DirectionCallback callback, Throwable t) {
        MAIN.post(() -> callback.onDirectionFailure(t));
    }

    HttpUrl buildUrl() {
        HttpUrl base = HttpUrl.get(ServerUrls.googleBaseUrl);
        HttpUrl.Builder url = base.newBuilder()
                .addPathSegments("maps/api/directions/json")
                .addQueryParameter("origin", format(origin))
                .addQueryParameter("destination", format(destination));
        if (transportMode != null) {
            url.addQueryParameter("mode", transportMode);
        }
        if (language != null) {
            url.addQueryParameter("language", language);
        }
        if (serverKey != null) {
            url.addQueryParameter("key", serverKey);
        }
        return url.build();
    }

    // "lat,lng" with a dot as decimal separator whatever the device locale.
    private static String format(LatLng point) {
        return String.format(Locale.US, "%.7f,%.7f", point.latitude, point.longitude);
    }
}
