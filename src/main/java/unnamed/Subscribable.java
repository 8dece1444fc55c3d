package unnamed;

import io.reactivex.Observer;

/**
 * A source of T values; observers of T or of any supertype may subscribe.
 */
public interface Subscribable<T> {

    /**
     * Adds the given observer to the observers of this subscribable.
     *
     * @param observer the observer.
     */
    void subscribe(Observer<? super T> observer);

}
