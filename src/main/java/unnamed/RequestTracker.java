/*
 * Tracks image requests and starts them, or defers them while paused. All requests sit in a weak
 * set, so forgotten ones vanish after garbage collection; requests deferred while paused are also
 * held strongly in pendingRequests. pauseRequests, retryRequests and resumeRequests walk a
 * snapshot of the set, and isPaused decides whether a request begins now or waits.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class RequestTracker {
    public final Set<Request> requests = Collections.newSetFromMap(new WeakHashMap<>());
    public final List<Request> pendingRequests = new ArrayList<>();
    public boolean isPaused;

    public final boolean removeRequest(Request request, boolean isClearedByUs) {
        if (request == null) {
            // A null request counts as removed.
            return true;
        }
        boolean isOwnedByUs = requests.remove(request);
        // The list removal is evaluated first, so both collections are always updated.
        isOwnedByUs = pendingRequests.remove(request) || isOwnedByUs;
        if (isOwnedByUs) {
            request.clear();
            if (isClearedByUs) {
                // Clearing always happens for owned requests; recycling only when the caller asks.
                request.recycle();
            }
        }
        return isOwnedByUs;
    }


    public boolean removeAndRecycle(Request toRemove) {
        return removeRequest(toRemove, true);
    }


    public void clearRequests() {
        // Iterates a snapshot because removeRequest changes the set during the loop.
        for (Request request : CollectionUtils.snapshot(requests)) {
            removeRequest(request, false /*isClearedByUs*/);
        }
        pendingRequests.clear();
    }


    public void pauseRequests() {
        isPaused = true;
        for (Request request : CollectionUtils.snapshot(requests)) {
            // Only running requests are stopped and queued; complete or idle ones are left alone.
            if (request.isRunning()) {
                request.clear();
                pendingRequests.add(request);
            }
        }
    }


    public void retryRequests() {
        for (Request request : CollectionUtils.snapshot(requests)) {
            // Completed and running requests are not retried.
            if (!request.isComplete() && !request.isRunning()) {
                request.clear();
                if (!isPaused) {
                    request.begin();
                } else {
                    pendingRequests.add(request);
                }
            }
        }
    }


    public void resumeRequests() {
        isPaused = false;
        for (Request request : CollectionUtils.snapshot(requests)) {
            if (!request.isComplete() && !request.isRunning()) {
                request.begin();
            }
        }
        // Requests stay in the weak set after the pending list is cleared.
        pendingRequests.clear();
    }


    public void runRequest(Request request) {
        requests.add(request);
        if (!isPaused) {
            request.begin();
        } else {
            // Kept as pending until requests are resumed.
            request.clear();
            if (Log.isLoggable("RequestTracker", Log.VERBOSE)) Log.v("RequestTracker", "Paused, delaying request");
            pendingRequests.add(request);
        }
    }

    @Override
    public String toString() {
        return super.toString() + "{numRequests=" + requests.size() + ", isPaused=" + isPaused + "}";
    }
}
