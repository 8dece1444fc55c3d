package unnamed;

/**
 * Describes a screen to the navigator: its kind and an optional title. Each BaseFragment keeps one
 * in its screen field and registers it with the navigator when its view is created.
 */
public class NavigationListener {
    public final int type;
    public final String title;

    public NavigationListener(int type, String title) {
        this.type = type;
        this.title = title;
    }

    @Override
    public String toString() {
        return "NavigationListener{type=" + type + ", title=" + title + "}";
    }
}
