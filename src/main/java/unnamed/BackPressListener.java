package unnamed;

/**
 * A screen that handles back itself; the navigator asks it through ScreenNavigator.BackHandler.
 */
public interface BackPressListener extends ScreenNavigator.BackHandler {
}
