/*
 * Tracks one-time setup of a component and reports both creation and initialization to its host.
 * initialize() runs the onInitialize() hook first, while initializeIfNeeded() only marks the
 * component ready when no setup work is needed.
 */
package unnamed;

public abstract class LazyInitializable extends BaseComponent {

    public boolean initialized;

    public LazyInitializable(ComponentHost host) {
        super(host);
        // The host hears about the component as soon as it is constructed.
        this.host.onComponentCreated();
    }

    public final void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Not initialized");
        }
    }

    /**
     * Marks this component initialized when needsInitialization() returns false.
     */
    public final void initializeIfNeeded() {
        if (initialized) {
            // Both setup paths reject a second call once the flag is set.
            throw new IllegalStateException("Can't initialize twice");
        }
        if (!needsInitialization()) {
            // onInitialize() is skipped on this path.
            host.onComponentInitialized();

            initialized = true;
        }
    }

    public final void initialize() {
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        onInitialize();
        host.onComponentInitialized();

        initialized = true;
    }

    public void onInitialize() {

    }

    public final boolean isInitialized() {
        if (initialized) {
            return true;
        }

        return false;
    }

    public abstract boolean needsInitialization();
}
