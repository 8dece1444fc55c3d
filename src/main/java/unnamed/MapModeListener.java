package unnamed;

/**
 * A map mode as CustomMapModeController drives it: shown (startMode, animated or not), then its
 * listener of the AED detail sheet is registered; back presses and the map's events go to the mode
 * shown. BaseMapPresenter gives the defaults.
 */
public interface MapModeListener extends MapInteractionListener {

    /** Shows the mode without animation. */
    void startMode();

    /** Shows the mode with its entrance animation. */
    void startModeAnimated();

    /** Registers the mode's listener of the AED detail sheet with the map (each time it is shown). */
    void setupSheetCallback();

    /** Leaves the mode (for the default one). */
    void exitMode();

    void pauseMode();

    void onBackPressed();

    void refresh();

    /** True while the mode has something open that a back press closes first. */
    boolean isActive();

    boolean isAddAed();
}
