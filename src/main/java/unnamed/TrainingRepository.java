package unnamed;

import android.content.Context;

import com.galranix.cardiac.core.network.api.training.model.TrainingResponse;

import io.reactivex.Observable;

/**
 * The training centres the server knows around a point (TrainingService.aroundMe).
 */
public class TrainingRepository {

    public AppContainer app;
    public Context context;
    public OnNavigationClickListener listener;

    public TrainingRepository(AppContainer app, Context context, OnNavigationClickListener listener) {
        this.app = app;
        this.context = context;
        this.listener = listener;
    }

    /** Requested on the io thread, answered on the main thread; signs in again on a refused JWT. */
    public Observable<TrainingResponse> findTrainingCenters(double latitude, double longitude) {
        return app.getNetworkManager().trainingService().aroundMe(latitude, longitude)
                .compose(RxTools.<TrainingResponse>ioMainSchedulers())
                .compose(RxTools.<TrainingResponse>retryOnAuthFailure(listener, context));
    }
}
