package unnamed;

import android.animation.Animator;
import android.app.AlertDialog;

/**
 * A map mode that has a layers dialog (MapSearchHelper.showMapLayersDialog): it shows a map layer,
 * keeps the dialog open over it and animates out before the dialog switches the mode.
 */
public interface MapLayerController {

    /** A GoogleMap MAP_TYPE_* constant. */
    void setLayer(int layer);

    int getCurrentLayer();

    void setDialog(AlertDialog dialog);

    /** Hides the mode's views; the listener hears the end of the animation. */
    void animateOut(Animator.AnimatorListener listener);
}
