/*
 * Base for RxJava SimpleQueue implementations that can only be drained: offer always throws.
 */
package unnamed;

import io.reactivex.internal.fuseable.SimpleQueue;

public abstract class ReadOnlyQueue<T> implements SimpleQueue<T> {
    @Override
    public final boolean offer(T element) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
