package unnamed;

/**
 * A screen or view that can tell the user about a running request: messages, errors and a loading
 * indicator. RxTools and the presenters call these. A host that has nothing to show keeps the
 * empty defaults.
 */
public interface LifecycleProvider {

    default void showError(String message) {
    }

    default void showMessage(String message) {
    }

    default void showLoadingIndicator() {
    }

    default void hideLoadingIndicator() {
    }

    /** Form hosts hear when their form is loaded, reports a status text, or is closed. */
    default void onFormLoaded() {
    }

    default void onStatusMessage(String message) {
    }

    default void onFormClosed() {
    }
}
