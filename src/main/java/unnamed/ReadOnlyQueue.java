package unnamed;

public abstract class ReadOnlyQueue<T> implements Queue<T> {
    @Override
    public final boolean offer(T element) {
        // Any offer throws, whatever the element, so subclasses only read.
        throw new UnsupportedOperationException("Should not be called");
    }
}
