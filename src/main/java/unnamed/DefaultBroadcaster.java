package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The navigator's Broadcaster. Listeners are kept once each, in the order they were added; the
 * list may be changed from any thread.
 */
public class DefaultBroadcaster implements Broadcaster {
    public Context context;
    public AppContainer app;
    public List<NavigationListener> listeners;

    public DefaultBroadcaster(Context context, AppContainer app) {
        this.context = context;
        this.app = app;
        this.listeners = new CopyOnWriteArrayList<>();
    }

    @Override
    public void addListener(NavigationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(NavigationListener listener) {
        listeners.remove(listener);
    }

    /**
     * The listeners are screen descriptors with no callback of their own, and nothing in the app
     * reacts to a screen change, so the change is recorded in the log.
     */
    @Override
    public void notifyListeners() {
        Navigator navigator = app.getNavigator();
        Object current = navigator == null ? null : navigator.getCurrentScreen();
        Log.d("NAVIGATION", "shown: " + current + ", screens listening: " + listeners.size());
    }
}
