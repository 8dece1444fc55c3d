package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the OpenTok video SDK, whose implementation is not served: a video session with the
 * emergency services. There is no video service to reach here, so connect() never connects: the
 * session reports a connection error to its listener, on the main thread as the SDK does, and
 * nothing can be published or subscribed.
 */
public class Session {

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError error);
    }

    public static class Builder {
        private final Context context;
        private final String apiKey;
        private final String sessionId;

        public Builder(Context context, String apiKey, String sessionId) {
            this.context = context;
            this.apiKey = apiKey;
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(context, apiKey, sessionId);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String sessionId;
    private SessionListener listener;

    Session(Context context, String apiKey, String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

    public void connect(String token) {
        reportError("Cannot connect to session " + sessionId + ": no video service is reachable");
    }

    /** Never connected, so there is nothing to leave and no onDisconnected. */
    public void disconnect() {
    }

    public void publish(PublisherKit publisher) {
        String message = "Cannot publish: the session is not connected";
        if (publisher != null && publisher.listener != null) {
            OpentokError error = new OpentokError(message);
            PublisherKit.PublisherListener publisherListener = publisher.listener;
            mainHandler.post(() -> publisherListener.onError(publisher, error));
        } else {
            reportError(message);
        }
    }

    public void unpublish(PublisherKit publisher) {
    }

    public void subscribe(SubscriberKit subscriber) {
        reportError("Cannot subscribe: the session is not connected");
    }

    public void unsubscribe(SubscriberKit subscriber) {
    }

    private void reportError(String message) {
        SessionListener current = listener;
        if (current != null) {
            OpentokError error = new OpentokError(message);
            mainHandler.post(() -> current.onError(this, error));
        }
    }
}
