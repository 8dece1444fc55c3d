package unnamed;

/**
 * A party interested in the locator, kept by the Application (setLocatorListener /
 * getLocatorListener); nothing in the app calls a member on it.
 */
public interface LocatorListener {
}
