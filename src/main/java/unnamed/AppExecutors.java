/*
 * Two shared executors, an IoExecutor and a MainExecutor, created at class load.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class AppExecutors {
    public static final Executor primaryExecutor = new IoExecutor();
    public static final Executor secondaryExecutor = new MainExecutor();
}
