/*
 * Resumes a continuation with a value in one of three ways: hand it to its dispatcher, queue it on
 * this thread's active unconfined event loop, or run it inline on this thread. On the inline path
 * the thread's loop is marked in use, a cancelled Job is checked, and the thread context is
 * installed around the resume. Any unconfined tasks queued meanwhile are then drained before the
 * loop is released. runUnconfinedLoop makes the same queue-or-run choice for a Unit resume.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class DispatchedTaskKt {
    public static final Symbol UNDEFINED = new Symbol("UNDEFINED");
    public static final Symbol REUSABLE_CLAIMED = new Symbol("REUSABLE_CLAIMED");

    public static final Symbol getUndefinedMarker() {
        return UNDEFINED;
    }

    /**
     * Default-argument bridge: when bit 2 of the mask is set, the caller left out onCancellation,
     * so null is passed on.
     */
    public static void dispatchResume$default(Continuation resume, Object value, Function1 onCancellation, int mask, Object unused) {
        if ((mask & 2) != 0) {
            onCancellation = null;
        }
        dispatchResume(resume, value, onCancellation);
    }

    /**
     * A continuation that is not a DispatchedContinuation is resumed directly. Otherwise the value
     * is wrapped with onCancellation into a state object. That state is stored for later dispatch
     * or passed to handleCancelledResult, while the inline path resumes the delegate with the raw
     * value.
     */
    public static final <T> void dispatchResume(Continuation<? super T> target, Object value, Function1<? super Throwable, Unit> onCancellation) {
        if (target instanceof DispatchedContinuation) {
            Object resultValue = value;
            Object state = CompletionStateKt.toState(resultValue, onCancellation);
            // When the dispatcher wants to run it elsewhere, the state and resume mode 1 are
            // stored on the continuation itself, which is then handed over as the task, and
            // nothing runs on this thread.
            if (((DispatchedContinuation) target).dispatcher.isDispatchNeeded(((DispatchedContinuation) target).getContext())) {
                ((DispatchedContinuation) target).resumeMode = 1;
                ((DispatchedContinuation) target).result = state;
                ((DispatchedContinuation) target).dispatcher.dispatch(((DispatchedContinuation) target).getContext(), (DispatchedContinuation) target);
                return;
            }
            EventLoop eventLoop = ThreadLocalEventLoop.INSTANCE.getEventLoop();
            // An unconfined loop already running on this thread gets the task queued rather than
            // nested inline, and it runs when that loop drains.
            if (eventLoop.isUnconfinedLoopActive()) {
                ((DispatchedContinuation) target).resumeMode = 1;
                ((DispatchedContinuation) target).result = state;
                eventLoop.dispatchUnconfined((DispatchedContinuation) target);
            } else {
                // Marking the loop busy makes later resumes from inside the delegate take the
                // queueing branch above; the finally block always undoes the mark.
                eventLoop.incrementUseCount(true);
                try {
                    Job job = (Job) ((DispatchedContinuation) target).getContext().get(Job.Key);
                    boolean isCancelled = job != null && !job.isActive();
                    if (isCancelled) {
                        CancellationException cancellationException = job.getCancellationException();
                        ((DispatchedContinuation) target).handleCancelledResult(state, cancellationException);
                        Result.Companion companion = Result.Companion;
                        ((DispatchedContinuation) target).resumeWith(Result.constructorImpl(ExceptionsKt.createFailure(cancellationException)));
                    }
                    if (!isCancelled) {
                        Continuation continuation = ((DispatchedContinuation) target).delegate;
                        Object countOrElement = ((DispatchedContinuation) target).countOrElement;
                        CoroutineContext context = continuation.getContext();
                        // Thread-context elements are installed only for the resume. When there
                        // are none, the marker equals NO_THREAD_ELEMENTS and no undispatched
                        // completion is looked up.
                        Object updateThreadContext = ThreadContextKt.updateThreadContext(context, countOrElement);
                        boolean hasThreadContext = updateThreadContext != ThreadContextKt.NO_THREAD_ELEMENTS;
                        UndispatchedCoroutine undispatchedCoroutine = hasThreadContext ? CoroutineContextKt.undispatchedCompletion(continuation, context, updateThreadContext) : null;
                        try {
                            ((DispatchedContinuation) target).delegate.resumeWith(resultValue);
                            Unit unit = Unit.INSTANCE;
                        } finally {
                            if (undispatchedCoroutine == null || undispatchedCoroutine.canRestoreThreadContext()) {
                                ThreadContextKt.restoreThreadContext(context, updateThreadContext);
                            }
                        }
                    }
                    // Drains queued unconfined tasks until none remain, so work queued during the
                    // resume finishes before the loop is released.
                    do {
                    } while (eventLoop.processUnconfinedEvent());
                } catch (Throwable e) {
                    ((DispatchedContinuation) target).handleException(e, null);
                } finally {
                    eventLoop.decrementUseCount(true);
                }
            }
        } else {
            target.resumeWith(value);
        }
    }

    /**
     * Returns true only when the continuation was queued onto an already active unconfined loop.
     * With an empty unconfined queue it returns false without touching the continuation. Otherwise
     * it runs the continuation inline, drains the queue and returns false.
     */
    public static final boolean runUnconfinedLoop(DispatchedContinuation<? super Unit> dispatchedContinuation) {
        boolean dispatched;
        Unit unit = Unit.INSTANCE;
        EventLoop eventLoop = ThreadLocalEventLoop.INSTANCE.getEventLoop();
        if (eventLoop.isUnconfinedQueueEmpty()) {
            dispatched = false;
        } else {
            if (eventLoop.isUnconfinedLoopActive()) {
                dispatchedContinuation.resumeMode = 1;
                dispatchedContinuation.result = unit;
                eventLoop.dispatchUnconfined((DispatchedTask) dispatchedContinuation);
                dispatched = true;
            } else {
                eventLoop.incrementUseCount(true);
                try {
                    dispatchedContinuation.run();
                    do {
                    } while (eventLoop.processUnconfinedEvent());
                } catch (Throwable e) {
                    dispatchedContinuation.handleException(e, null);
                } finally {
                    eventLoop.decrementUseCount(true);
                }
                dispatched = false;
            }
        }
        return dispatched;
    }
}
