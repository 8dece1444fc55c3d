package unnamed;

import android.annotation.SuppressLint;
import android.os.Looper;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Helpers for waiting on, chaining and racing tasks.
 */
public final class TaskUtils {

    /**
     * Executor that runs the continuation used by {@link #await(Task)}.
     */
    public static final ExecutorService awaitExecutor =
            ExecutorFactory.createNamed("awaitEvenIfOnMainThread task continuation executor");

    /**
     * Block the current thread until the task is complete or a short timeout has passed.
     *
     * <p>This may be invoked on any thread, including the Main thread.
     *
     * @param task the task of interest.
     * @return the result, if the task succeeded.
     * @throws InterruptedException if interrupted while waiting for completion.
     * @throws TimeoutException if the task did not complete in time.
     */
    public static <T> T await(Task<T> task) throws InterruptedException, TimeoutException {
        // Counted down by a continuation once the task completes, whatever its outcome.
        CountDownLatch latch = new CountDownLatch(1);

        // The countdown runs on awaitExecutor, not on the calling thread, which is blocked below.
        task.continueWith(
                awaitExecutor,
                completed -> countDownLatch(latch, completed));

        // Waits 3 seconds on the main thread and 4 seconds on any other thread.
        latch.await(Looper.getMainLooper() == Looper.myLooper() ? 3L : 4L, TimeUnit.SECONDS);

        // The task's own state decides the outcome; the latch only limits how long to wait.
        if (task.isSuccessful()) {
            return task.getResult();
        } else if (task.isCanceled()) {
            throw new CancellationException("Task is already canceled");
        } else if (task.isComplete()) {
            throw new IllegalStateException(task.getException());
        } else {
            // Only a task that is still incomplete after the wait ends up here.
            throw new TimeoutException();
        }
    }

    /**
     * Waits out the full timeout even through interrupts and returns whether the latch reached
     * zero; an interrupt is re-asserted afterwards.
     */
    public static boolean awaitLatch(CountDownLatch latch, long timeout, TimeUnit unit) {
        boolean threadWasInterrupted = false;
        try {
            long timeoutNanos = unit.toNanos(timeout);
            long lastTime = System.nanoTime();
            while (true) {
                try {
                    return latch.await(timeoutNanos, TimeUnit.NANOSECONDS);
                } catch (InterruptedException e) {
                    threadWasInterrupted = true;
                    long now = System.nanoTime();
                    // Example: with a 5 s timeout and an interrupt after 2 s, the next wait gets
                    // about 3 s.
                    timeoutNanos -= now - lastTime;
                    lastTime = now;
                }
            }
        } finally {
            // Restore the interrupt flag that the retry loop swallowed.
            if (threadWasInterrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs the callable on the executor and returns a task that mirrors the task it returns. */
    public static <T> Task<T> callAsync(Executor executor, final Callable<Task<T>> continuation) {
        final TaskCompletionSource<T> result = new TaskCompletionSource<>();
        // The returned task stays pending until the inner task finishes.
        executor.execute(
                () -> runCallable(continuation, executor, result));
        return result.getTask();
    }

    public static Object countDownLatch(CountDownLatch latch, Task task) throws Exception {
        latch.countDown();
        return null;
    }

    public static Object transferResult(TaskCompletionSource result, Task innerTask)
            throws Exception {
        // A cancelled inner task with no exception leaves result unset.
        if (innerTask.isSuccessful()) {
            result.setResult(innerTask.getResult());
        } else if (innerTask.getException() != null) {
            result.setException(innerTask.getException());
        }
        return null;
    }

    public static void runCallable(
            Callable continuation, Executor callbackExecutor, TaskCompletionSource result) {
        try {
            // A null task from the callable throws on continueWith and fails result through the
            // catch below.
            Task<?> callResult = (Task<?>) continuation.call();
            callResult.continueWith(
                    callbackExecutor,
                    completed -> transferResult(result, completed));
        } catch (Exception e) {
            result.setException(e);
        }
    }

    /** Forwards a result unless the result's task is already complete. */
    public static Void forwardResult(
            TaskCompletionSource result, Task completed) throws Exception {
        // The try variants make the first completion win; later ones are ignored.
        if (completed.isSuccessful()) {
            result.trySetResult(completed.getResult());
        } else if (completed.getException() != null) {
            result.trySetException(completed.getException());
        }
        return null;
    }

    /**
     * Forwards task completion to {@code result} but only if {@code result}'s task is not already
     * complete.
     */
    public static Void forwardTaskResult(
            TaskCompletionSource result, Task completed) throws Exception {
        if (completed.isSuccessful()) {
            result.trySetResult(completed.getResult());
        } else if (completed.getException() != null) {
            result.trySetException(completed.getException());
        }
        return null;
    }

    /**
     * Returns a task that completes like whichever of the two tasks completes first.
     */
    @SuppressLint("TaskMainThread")
    public static <T> Task<T> firstCompleted(Task<T> t1, Task<T> t2) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        // One forwarder serves both tasks; whichever completes second finds source already set.
        Continuation<T, Void> forwarder = completed -> forwardResult(source, completed);
        t1.continueWith(forwarder);
        t2.continueWith(forwarder);
        return source.getTask();
    }

    /**
     * Like {@link #firstCompleted(Task, Task)}, but the result is forwarded on {@code executor}.
     */
    public static <T> Task<T> firstCompletedOn(Executor executor, Task<T> t1, Task<T> t2) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        // Both continuations run on executor, so the result is always set from there.
        Continuation<T, Void> forwarder = completed -> forwardTaskResult(source, completed);
        t1.continueWith(executor, forwarder);
        t2.continueWith(executor, forwarder);
        return source.getTask();
    }
}
