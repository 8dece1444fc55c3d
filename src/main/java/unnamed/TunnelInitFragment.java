package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Base of the onboarding tunnel pages (GesturesFormation, SaveLives, AvailableFormations). A page
 * sets title, screen and layoutId before super.onCreate, like any screen.
 */
public abstract class TunnelInitFragment extends BaseFragment {

    /**
     * Goes to the tunnel step of that key: inside a pager that holds it, the pager turns to that
     * page; elsewhere the navigator opens it as a screen.
     */
    public void showScreenWithArguments(String key, Bundle args) {
        Fragment parent = getParentFragment();
        if (parent instanceof PagerFragment && ((PagerFragment) parent).showPage(key)) {
            return;
        }
        navigator.showScreenWithArguments(key, args);
    }
}
