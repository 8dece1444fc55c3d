package unnamed;

/**
 * An activity chrome with a navigation drawer (NavigationDrawerController).
 */
public interface NavigationHost {

    void setupDrawer();
}
