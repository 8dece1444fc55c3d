package unnamed;

import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.Callable;

/**
 * Provides the main-thread scheduler.
 */
public final class Schedulers {

    /**
     * Returns a scheduler which executes its tasks on the main looper.
     *
     * @return a handler Scheduler instance.
     */
    public static Scheduler mainThread() {
        // The plugin hook is applied on every call, not only once when the class loads.
        return RxAndroidPlugins.onMainThreadScheduler(mainScheduler);
    }

    // For holding the singleton instances of schedulers
    public static final Scheduler mainScheduler =
            RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
                @Override
                public Scheduler call() throws Exception {
                    return MainThreadHolder.HANDLER_SCHEDULER;
                }
            });

    // For holding the bootstrap handler scheduler instance
    public static final class MainThreadHolder {

        /**
         * Created on first access to MainThreadHolder. The Handler is bound to the main looper, so
         * tasks run there whatever thread schedules them.
         */
        public static final Scheduler HANDLER_SCHEDULER = AndroidSchedulers.from(
                Looper.getMainLooper()
        );

    }

}
