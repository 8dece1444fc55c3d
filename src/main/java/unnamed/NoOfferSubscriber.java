/*
 * Queue base on an AtomicInteger whose offer always throws, so nothing is enqueued through it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.internal.fuseable.SimpleQueue;

public abstract class NoOfferSubscriber<T> extends AtomicInteger implements SimpleQueue<T> {
    @Override
    public final boolean offer(T e) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
