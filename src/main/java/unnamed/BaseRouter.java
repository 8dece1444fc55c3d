package unnamed;

/**
 * Maps screen keys to the classes that show them. ScreenRouter holds the app's table.
 */
public abstract class BaseRouter {

    public abstract Class getFragmentClass(String key);
}
