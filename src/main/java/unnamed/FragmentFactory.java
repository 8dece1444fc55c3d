package unnamed;

/**
 * Turns the app's string keys into classes and instances: FRAGMENT_* and ACTIVITY_* keys name
 * screens, SERVICE_* keys name services. Application.getConfigStore() hands it out.
 */
public interface FragmentFactory {

    /** A new instance of the class the key names, or null for an unknown key. */
    Object create(String key);

    /** The class the key names, or null for an unknown key. */
    Class resolveClass(String key);
}
