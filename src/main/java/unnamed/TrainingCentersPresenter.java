package unnamed;

import android.content.Context;

/**
 * Presenter of the training screen. The screen's two pages load their own content (the e-learning
 * videos, the centres around), so it holds only the view.
 */
public class TrainingCentersPresenter extends BasePresenter {

    public TrainingCentersView view;

    public TrainingCentersPresenter(AppContainer app, Context context, TrainingCentersView view) {
        super(app, context);
        this.view = view;
    }
}
