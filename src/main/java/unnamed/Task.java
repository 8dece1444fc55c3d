package unnamed;

import java.util.concurrent.Callable;

/**
 * A {@link Callable} whose call throws no checked exception
 */
public interface Task<T> extends Callable<T> {

    /**
     * Computes the result
     */
    @Override
    T call();

}
