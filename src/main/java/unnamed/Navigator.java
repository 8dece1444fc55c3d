package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galranix.cardiac.main.view.MainActivity;

/**
 * Screen navigation of the main activity: screens are shown by their FRAGMENT_* key (see
 * ScreenRouter). Get it with AppContainer.getNavigator(); ScreenNavigator implements it.
 */
public interface Navigator {

    void showScreen(String screenId);

    void showScreenWithArguments(String screenId, Bundle arguments);

    void onBackPressed();

    /** One back step, as the system back key does it. */
    void handleBackPress();

    /** Pops back to the root screen at once, so getCurrentScreen() is the root right after. */
    void popToRoot();

    void setActivity(MainActivity activity);

    /** Pops every back-stack entry; the pops run with the next fragment transactions. */
    void clearBackStack();

    void addListener(NavigationListener listener);

    void removeListener(NavigationListener listener);

    /** Pops to the root, then opens the place search of the Search screen. */
    void resetToSearch();

    /** Empties the back stack and shows FRAGMENT_SEARCH again. */
    void returnToSearch();

    Broadcaster getNavigator();

    Fragment getSearchFragment();

    /** The fragment shown on top of the content area, or null before the first screen. */
    Fragment getCurrentScreen();

    /** Tells the navigation listeners that the shown screen changed. */
    void dispatchUpdate();

    /** Asks the host activity to rebuild its options menu. */
    void refreshMenu();
}
