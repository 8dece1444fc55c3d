package unnamed;

import android.content.Context;

/**
 * Presenter of the map search screen. The map itself (CustomMap and its MapPresenter) loads and
 * shows the AEDs; this keeps the screen's view.
 */
public class SearchPresenter extends BasePresenter {

    public SearchView view;

    public SearchPresenter(AppContainer appContainer, Context context, SearchView view) {
        super(appContainer, context);
        this.view = view;
    }
}
