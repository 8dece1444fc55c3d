package unnamed;

import android.content.Context;

/**
 * Presenter of the AED detail screen (AedDetailFrag); the cards of its form load and send their own
 * values, this keeps the screen.
 */
public class AedDetailPresenter extends BasePresenter {

    public CardsListener view;

    public AedDetailPresenter(AppContainer appContainer, Context context, CardsListener view) {
        super(appContainer, context);
        this.view = view;
    }
}
