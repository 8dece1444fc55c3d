package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Offering through the Queue interface is always rejected.
 */
public abstract class NoOfferSubscriber<T> extends AtomicInteger implements Queue<T> {
    @Override
    public final boolean offer(T e) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
