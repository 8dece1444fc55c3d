package unnamed;

/**
 * The interface EmptyCallback implements. It declares no methods, which is why EmptyCallback can
 * stay empty.
 */
public interface Callback {
}
