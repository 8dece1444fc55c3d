package unnamed;

/**
 * Cancels work associated with the implementing class.
 */
public interface Cancellable {

    /**
     * Cancels any ongoing pending work associated with the class implementing this interface.
     *
     * @throws Exception if the implementation raises an exception when trying to cancel something.
     */
    void cancel() throws Exception;
}
