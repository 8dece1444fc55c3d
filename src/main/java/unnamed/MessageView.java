package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * Keeps the subscriptions of a screen so that they end with it (RxTools.trackSubscription).
 */
public interface MessageView {

    void addDisposable(Disposable disposable);
}
