package unnamed;

/**
 * Holds the navigation listeners of the screens and tells them when the shown screen changes.
 */
public interface Broadcaster {

    void addListener(NavigationListener listener);

    void removeListener(NavigationListener listener);

    void notifyListeners();
}
