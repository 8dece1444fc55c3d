package unnamed;

/**
 * A screen holding a CustomMap that the map's presenter reports to (CustomMap.initPresenter): it
 * shows the map's messages and loading state. UrgenceList is one.
 */
public interface MapBackHandler extends LifecycleProvider {
}
