/*
 * Serializable holder that either wraps one reference or is absent; of builds a present instance
 * and absent returns one shared empty instance.
 */
package unnamed;

import java.io.Serializable;

public abstract class Optional<T> implements Serializable {

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> of(T reference) {
        return new jl4(reference);
    }

    @SuppressWarnings("unchecked") // safe because it only holds nothing
    public static <T> Optional<T> absent() {
        return (Optional<T>) xk4.m;
    }

    public abstract boolean isPresent();

    public abstract T get();
}
