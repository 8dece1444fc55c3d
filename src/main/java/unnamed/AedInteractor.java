package unnamed;

/**
 * The screen a PresenterBase works for (the FAQ screen). It asks nothing of it yet.
 */
public interface AedInteractor {
}
