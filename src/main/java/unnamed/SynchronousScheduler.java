/*
 * Rx scheduler that runs all work on the calling thread. Direct schedules run at once, or after
 * the caller sleeps through the delay. Each worker keeps a priority queue ordered by due time and
 * then by enqueue order, and the enqueue that finds the worker idle drains it in a loop, so work
 * scheduled from inside a running task is queued and run afterwards instead of recursing. Delayed
 * worker tasks sleep on the draining thread until due, holding up every task behind them.
 */
package unnamed;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

public final class SynchronousScheduler extends Scheduler
{
    public static final SynchronousScheduler INSTANCE = new SynchronousScheduler();
    
    public static SynchronousScheduler getInstance() {
        return SynchronousScheduler.INSTANCE;
    }
    
    @Override
    public Worker createWorker() {
        return new Worker2();
    }
    
    @Override
    public Disposable scheduleDirect(final Runnable runnable) {
        // RxJavaPlugins.onSchedule lets installed hooks wrap the task; it has already finished on
        // return, so there is nothing left to cancel.
        RxJavaPlugins.onSchedule(runnable).run();
        return EmptyDisposable.INSTANCE;
    }
    
    @Override
    public Disposable scheduleDirect(final Runnable runnable, final long timeout, final TimeUnit timeUnit) {
        try {
            timeUnit.sleep(timeout);
            RxJavaPlugins.onSchedule(runnable).run();
        }
        catch (InterruptedException ex) {
            // On interruption the flag is restored, the error goes to RxJavaPlugins and the
            // runnable is not run.
            Thread.currentThread().interrupt();
            RxJavaPlugins.onError(ex);
        }
        return EmptyDisposable.INSTANCE;
    }
    
    public static final class Worker2 extends Worker
    {
        
        /**
         * Holds pending tasks in compareTo order; wip counts enqueues not yet matched by the drain
         * loop, and sequence numbers tasks so equal due times keep FIFO order.
         */
        public final PriorityBlockingQueue<TimedRunnable> queue;
        public final AtomicInteger wip;
        public final AtomicInteger sequence;
        public volatile boolean disposed;
        
        public Worker2() {
            this.queue = new PriorityBlockingQueue<TimedRunnable>();
            this.wip = new AtomicInteger();
            this.sequence = new AtomicInteger();
        }
        
        @Override
        public Disposable schedule(final Runnable runnable) {
            return this.enqueue(runnable, this.now(TimeUnit.MILLISECONDS));
        }
        
        @Override
        public Disposable schedule(final Runnable runnable, final long timeout, final TimeUnit timeUnit) {
            // The delay becomes an absolute millisecond time, e.g. now 1000 plus 5 SECONDS gives
            // 6000, and the wrapper sleeps until then once dequeued.
            final long now = this.now(TimeUnit.MILLISECONDS) + timeUnit.toMillis(timeout);
            return this.enqueue(new ScheduledRunnable(runnable, this, now), now);
        }
        
        @Override
        public void dispose() {
            this.disposed = true;
        }
        
        public Disposable enqueue(final Runnable runnable, final long time) {
            if (this.disposed) {
                return EmptyDisposable.INSTANCE;
            }
            final TimedRunnable timedRunnable = new TimedRunnable(runnable, time, this.sequence.incrementAndGet());
            this.queue.add(timedRunnable);
            // Only the caller that raises wip from 0 drains. Trace: A is enqueued with wip 1 and
            // runs; A schedules B, wip becomes 2, B is queued and that call returns. The loop then
            // runs B, finds the queue empty, subtracts missed 1 to leave 1, retries, and
            // subtracting 1 again reaches 0 and returns.
            if (this.wip.getAndIncrement() == 0) {
                int missed = 1;
                while (!this.disposed) {
                    final TimedRunnable timedRunnable2 = this.queue.poll();
                    if (timedRunnable2 == null) {
                        missed = this.wip.addAndGet(-missed);
                        if (missed != 0) {
                            continue;
                        }
                        return EmptyDisposable.INSTANCE;
                    }
                    else {
                        // Tasks cancelled through DisposeTask before their turn are skipped.
                        if (timedRunnable2.disposed) {
                            continue;
                        }
                        timedRunnable2.runnable.run();
                    }
                }
                // Once disposed, the loop stops and the tasks still queued are dropped without
                // running.
                this.queue.clear();
                return EmptyDisposable.INSTANCE;
            }
            // Only a task left queued for an active drainer gets a disposable that can cancel it.
            return Disposables.fromRunnable(new DisposeTask(timedRunnable));
        }
        
        @Override
        public boolean isDisposed() {
            return this.disposed;
        }
        
        public final class DisposeTask implements Runnable
        {
            public final TimedRunnable timedRunnable;
            
            public DisposeTask(final TimedRunnable timedRunnable) {
                this.timedRunnable = timedRunnable;
            }
            
            @Override
            public void run() {
                // The flag covers a task the drain loop has already polled; removing it only frees
                // the queue.
                this.timedRunnable.disposed = true;
                Worker2.this.queue.remove(this.timedRunnable);
            }
        }
    }
    
    public static final class TimedRunnable implements Comparable<TimedRunnable>
    {
        public final Runnable runnable;
        public final long execTimeMillis;
        public final int counter;
        
        public volatile boolean disposed;
        
        public TimedRunnable(final Runnable runnable, final Long execTimeMillis, final int counter) {
            this.runnable = runnable;
            this.execTimeMillis = execTimeMillis;
            this.counter = counter;
        }
        
        @Override
        public int compareTo(final TimedRunnable timedRunnable) {
            // Earlier due time comes first; on a tie the lower counter, which is the earlier
            // enqueue, wins.
            final int n = ObjectHelper.compare(this.execTimeMillis, timedRunnable.execTimeMillis);
            return (n == 0) ? ObjectHelper.compare(this.counter, timedRunnable.counter) : n;
        }
    }
    
    public static final class ScheduledRunnable implements Runnable
    {
        public final Runnable delegate;
        public final Worker2 worker;
        public final long execTime;
        
        public ScheduledRunnable(final Runnable delegate, final Worker2 worker, final long execTime) {
            this.delegate = delegate;
            this.worker = worker;
            this.execTime = execTime;
        }
        
        @Override
        public void run() {
            // Disposal is checked before and after the sleep, so disposing the worker during the
            // wait stops the delegate.
            if (this.worker.disposed) {
                return;
            }
            final long now = this.worker.now(TimeUnit.MILLISECONDS);
            final long execTime = this.execTime;
            if (execTime > now) {
                try {
                    Thread.sleep(execTime - now);
                }
                catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    RxJavaPlugins.onError(e);
                    return;
                }
            }
            if (!this.worker.disposed) {
                this.delegate.run();
            }
        }
    }
}
