package unnamed;

/**
 * The main activity as the screens and its presenter see it.
 */
public interface MainView {

    void hideHeader();
}
