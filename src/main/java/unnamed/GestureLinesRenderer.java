package unnamed;

import android.view.LayoutInflater;

/**
 * The gestures menu as its presenter sees it (Gestures): one row per step.
 */
public interface GestureLinesRenderer {

    /**
     * Row i shows labelIds[i], the step picture imagedActionsIds[i] and the action picture
     * indexIds[i], and opens the screen of the key screens[i].
     */
    void populateLines(LayoutInflater inflater, int[] labelIds, String[] screens, int[] imagedActionsIds, int[] indexIds);
}
