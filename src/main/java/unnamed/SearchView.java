package unnamed;

/**
 * The map search screen as its presenter and its map see it: the screen that shows the messages
 * and loading state of the map's requests.
 */
public interface SearchView extends LifecycleProvider {
}
