/*
 * Produces daemon threads named from a fixed prefix and a running count. Depending on a
 * constructor flag, the threads are plain or carry RxJava's NonBlockingThread marker.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The factory is its own AtomicLong counter, so thread names stay unique when newThread is called
 * concurrently.
 */
public final class RxThreadFactory extends AtomicLong implements ThreadFactory {
    public final String prefix;
    public final int priority;
    public final boolean nonBlocking;

    public RxThreadFactory(String prefix) {
        // Priority 5 is Thread.NORM_PRIORITY.
        this(prefix, 5, false);
    }

    public RxThreadFactory(String prefix, int priority) {
        this(prefix, priority, false);
    }

    public RxThreadFactory(String prefix, int priority, boolean nonBlocking) {
        this.prefix = prefix;
        this.priority = priority;
        this.nonBlocking = nonBlocking;
    }

    @Override
    public Thread newThread(Runnable run) {
        // incrementAndGet starts at 1, so a prefix of io gives io-1, then io-2, and so on.
        String name = prefix + '-' + incrementAndGet();
        Thread t;
        if (nonBlocking) {
            t = new NonBlockingThread(run, name);
        } else {
            t = new Thread(run, name);
        }
        t.setPriority(priority);
        // Daemon threads do not keep the JVM alive once only they remain.
        t.setDaemon(true);
        return t;
    }

    @Override
    public String toString() {
        return "RxThreadFactory[" + prefix + "]";
    }

    /**
     * Implements RxJava's NonBlockingThread marker interface, which lets RxJava tell these threads
     * apart from threads where blocking is allowed.
     */
    public static final class NonBlockingThread extends Thread
            implements io.reactivex.internal.schedulers.NonBlockingThread {

        public NonBlockingThread(Runnable run, String name) {
            super(run, name);
        }
    }
}
