/*
 * Wraps one Cancellable as an RxJava Disposable: dispose clears the reference and runs cancel at
 * most once, and a null reference is what isDisposed reports as disposed.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

public final class AtomicCancellable extends AtomicReference<Cancellable> implements Disposable {
    public AtomicCancellable(Cancellable cancellable) {
        super(cancellable);
    }

    @Override
    public void dispose() {
        // The plain read is a cheap exit when already disposed; getAndSet then hands the
        // Cancellable to only one of several racing callers, so cancel never runs twice.
        if (get() != null) {
            Cancellable andSet = getAndSet(null);
            if (andSet != null) {
                try {
                    andSet.cancel();
                } catch (Exception e) {
                    // A failure in cancel is passed to throwIfFatal and then reported to
                    // RxJavaPlugins.
                    Exceptions.throwIfFatal(e);
                    RxJavaPlugins.onError(e);
                }
            }
        }
    }

    @Override
    public boolean isDisposed() {
        return get() == null;
    }
}
