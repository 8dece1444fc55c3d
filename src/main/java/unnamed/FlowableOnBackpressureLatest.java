/*
 * Requests everything from upstream but keeps only the newest unsent item in an atomic reference,
 * delivering it when downstream has demand. Items arriving faster than they are requested
 * overwrite each other. The subscriber itself is an AtomicInteger used as a work counter, so only
 * one thread at a time runs drain and emits.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class FlowableOnBackpressureLatest<T> extends AbstractFlowable<T, T> {

    public FlowableOnBackpressureLatest(SourcePublisher<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        source.subscribe(new LatestSubscriber<T>(s));
    }

    public static final class LatestSubscriber<T> extends AtomicInteger
            implements FlowableSubscriber<T>, Subscription {

        public final Subscriber<? super T> downstream;

        public final AtomicLong requested;

        public final AtomicReference<T> current;

        public Subscription upstream;

        public volatile boolean done;
        public Throwable error;

        public volatile boolean cancelled;

        public LatestSubscriber(Subscriber<? super T> downstream) {
            this.downstream = downstream;
            this.requested = new AtomicLong();
            this.current = new AtomicReference<>();
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(upstream, s)) {
                upstream = s;
                downstream.onSubscribe(this);
                // Upstream is never throttled; excess items are dropped by overwriting instead.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            // Overwrites any item not yet delivered; example: items 1, 2, 3 arriving with no
            // demand leave only 3 to send.
            current.lazySet(t);
            drain();
        }

        @Override
        public void onError(Throwable t) {
            // error is written before the volatile done, so a drain that sees done also sees the
            // error.
            error = t;
            done = true;
            drain();
        }

        @Override
        public void onComplete() {
            done = true;
            drain();
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                BackpressureHelper.add(requested, n);
                drain();
            }
        }

        @Override
        public void cancel() {
            if (!cancelled) {
                cancelled = true;

                upstream.cancel();

                // If no drain is running, the held item is cleared here; otherwise the running
                // drain clears it in checkTerminated.
                if (getAndIncrement() == 0) {
                    current.lazySet(null);
                }
            }
        }

        public void drain() {
            // Only the call that moves the counter from 0 drains; others just increment, and the
            // loop re-runs for them via missed.
            if (getAndIncrement() != 0) {
                return;
            }

            int missed = 1;

            final Subscriber<? super T> a = downstream;
            final AtomicLong r = requested;
            final AtomicReference<T> q = current;

            do {

                long e = 0L;

                while (e != r.get()) {
                    boolean d = done;

                    // Taking the item with getAndSet makes each item delivered at most once.
                    T v = q.getAndSet(null);

                    boolean empty = v == null;

                    if (checkTerminated(d, empty, a, q)) {
                        return;
                    }

                    if (empty) {
                        break;
                    }

                    a.onNext(v);

                    e++;
                }

                // When demand is used up, termination is still checked so completion reaches
                // downstream without a further request.
                if (e == r.get()) {
                    boolean d = done;
                    boolean empty = q.get() == null;

                    if (checkTerminated(d, empty, a, q)) {
                        return;
                    }
                }

                if (e != 0) {
                    BackpressureHelper.produced(r, e);
                }

                // Loops again if other calls arrived during this pass; exits once the counter
                // returns to zero.
                missed = addAndGet(-missed);
            } while (missed != 0);
        }

        public boolean checkTerminated(boolean d, boolean empty, Subscriber<?> a, AtomicReference<T> q) {
            if (cancelled) {
                q.lazySet(null);
                return true;
            }

            // An error is sent at once and any pending item is dropped, while completion waits
            // until no item is pending.
            if (d) {
                Throwable e = error;
                if (e != null) {
                    q.lazySet(null);
                    a.onError(e);
                    return true;
                } else
                if (empty) {
                    a.onComplete();
                    return true;
                }
            }
            return false;
        }
    }
}
