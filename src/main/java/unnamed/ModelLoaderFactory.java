package unnamed;

public interface ModelLoaderFactory<T, Y> {
    /**
     * Builds a ModelLoader from T to Y against the given registry.
     */
    ModelLoader<T, Y> build(ModelRegistry registry);
}
