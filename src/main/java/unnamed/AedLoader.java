package unnamed;

import android.content.Context;

import com.galranix.cardiac.core.network.api.aed.model.AedDetails;

import io.reactivex.Observable;

/**
 * Loads the details of one AED for the detail sheet (AedRepository.getAedDetails), signing in
 * again when the server refuses the token.
 */
public class AedLoader {

    public final AppContainer appContainer;
    public final Context context;

    public AedLoader(AppContainer appContainer, Context context) {
        this.appContainer = appContainer;
        this.context = context;
    }

    /** Runs on io, answers on the main thread. */
    public Observable<AedDetails> load(Long aedId) {
        return AedRepository.getAedDetails(appContainer, aedId)
                .compose(RxTools.<AedDetails>retryOnAuthFailure(null, context));
    }
}
