package unnamed;

/**
 * A screen that lists what the training repository finds (LocalFormationFragment): the repository's
 * requests report their state to it.
 */
public interface OnNavigationClickListener extends LifecycleProvider {
}
