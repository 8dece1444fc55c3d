/*
 * Keeps an AedInteractor next to the container and context stored by BasePresenter, and onStart
 * has an empty body.
 */
package unnamed;

import android.content.Context;

public class PresenterBase extends BasePresenter {
    public AedInteractor repository;

    public PresenterBase(AppContainer appContainer,final Context context, final AedInteractor repository) {
        super(appContainer, context);

        this.repository = repository;

    }

    public void onStart() {

    }

}
