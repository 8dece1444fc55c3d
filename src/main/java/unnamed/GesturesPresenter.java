package unnamed;

import android.content.Context;
import android.view.LayoutInflater;

import com.galranix.cardiac.R;

/**
 * The steps of the life-saving gestures, in the order they are done: call, chest compressions,
 * defibrillate, wait for help. Each step opens its own screen.
 */
public class GesturesPresenter extends BasePresenter {

    public static final int[] LABELS = {
            R.string.call,
            R.string.massage,
            R.string.defibrillate,
            R.string.wait_for_help
    };

    public static final String[] SCREENS = {
            "FRAGMENT_GESTURES_CALL",
            "FRAGMENT_GESTURES_MASSAGE",
            "FRAGMENT_GESTURES_DEFIBRILLATE",
            "FRAGMENT_GESTURES_WAIT"
    };

    /** A picture of what the step does. */
    public static final int[] ACTION_IMAGES = {
            R.drawable.ic_icon_emergency,
            R.drawable.ic_menu_cpr,
            R.drawable.heart,
            R.drawable.ic_clock
    };

    /** The step's number. */
    public static final int[] INDEX_IMAGES = {
            R.drawable.gesture_step_1,
            R.drawable.gesture_step_2,
            R.drawable.gesture_step_3,
            R.drawable.gesture_step_4
    };

    public GestureLinesRenderer renderer;

    public GesturesPresenter(AppContainer app, Context context, GestureLinesRenderer renderer) {
        super(app, context);
        this.renderer = renderer;
    }

    /** The renderer shows imagedActionsIds in the row's step slot and indexIds in its action slot. */
    public void buildLines(LayoutInflater inflater) {
        renderer.populateLines(inflater, LABELS, SCREENS, INDEX_IMAGES, ACTION_IMAGES);
    }
}
