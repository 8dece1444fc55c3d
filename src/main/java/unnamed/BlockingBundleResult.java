/*
 * Lets one thread block until a callback delivers a Bundle, then reads a typed value stored under
 * key "r". setBundle and awaitBundle synchronize on the same AtomicReference. The ready flag lets
 * a waiter that arrives late return at once instead of waiting.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class BlockingBundleResult extends BundleCallback {
    public final AtomicReference<Bundle> result;
    public boolean ready; // protected by synchronization on result instance

    public BlockingBundleResult() {
        this.result = new AtomicReference<>();
    }

    /**
     * Returns null for a null bundle or a missing value. A value of the wrong type is logged, and
     * the ClassCastException is rethrown.
     */
    public static final <T> T extractTyped(Bundle bundle, Class<T> clazz) {
        final T ret;
        if (bundle != null) {
            Object value = bundle.get("r");
            if (value != null) {
                try {
                    ret = clazz.cast(value);
                } catch (ClassCastException e) {
                    Log.w("AM", String.format("Unexpected object type. Expected, Received: %s, %s",
                        clazz.getCanonicalName(), value.getClass().getCanonicalName()), e);
                    throw e;
                }
            } else {
                ret = null;
            }
        } else {
            ret = null;
        }

        return ret;
    }

    public final Long getLong(long timeoutMs) {
        return extractTyped(awaitBundle(timeoutMs), Long.class);
    }

    @Override
    public final void setBundle(Bundle bundle) {
        synchronized (result) {
            try {
                result.set(bundle);
                ready = true;
            } finally {
                result.notify();
            }
        }
    }

    public final Bundle awaitBundle(long timeoutMs) {
        synchronized (result) {
            // Skipped when setBundle has already run, since its notify happened before anyone
            // waited. A timeout of 0 waits with no limit. When the timeout expires, whatever
            // result holds is returned, possibly null.
            if (!ready) {
                try {
                    result.wait(timeoutMs);
                } catch (InterruptedException e) {
                    // Interruption returns null, the same as no result.
                    return null;
                }
            }

            return result.get();
        }
    }

    public final String awaitString(long timeoutMs) {
        return extractTyped(awaitBundle(timeoutMs), String.class);
    }
}
