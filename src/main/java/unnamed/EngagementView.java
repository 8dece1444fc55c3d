package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * An alert map mode (ModeAlert to the victim, ModeAlertAed to an AED first) as EngagementPresenter
 * and the alert cards (CardHelper) drive it: its action button, its address card and its map.
 */
public interface EngagementView {

    /** The action the button sends next (EngagementPresenter's status codes) and its label. */
    void setAction(int actionCode, int textResId);

    /** The button is plain and clickable again once its request has been answered. */
    void resetActionButton();

    /**
     * The button took its busy look as soon as it was pressed (onActionButtonClicked), before the
     * position lookup that comes ahead of every status sent; nothing more to show here.
     */
    default void showProgress() {
    }

    /** The responder engages: the alert's countdown stops. */
    void stopCountdown();

    /** The action button was pressed (CardHelper.bindActionButton). */
    void onActionButtonClicked(View view);

    /** The three lines of the address card (CardHelper.bindAddressCard), top to bottom. */
    void bindAddressViews(TextView first, TextView second, TextView third);

    /** The alert is over: the map goes back to the AEDs around the user. */
    void resetMap();

    /**
     * The recentre button: zoom on the user's position, then the mode's own content is shown again.
     * ModeAlert names it zoomOnMyPosition, ModeAlertAed zoomToMyPosition; each overrides its own.
     */
    default void zoomOnMyPosition() {
    }

    default void zoomToMyPosition() {
    }
}
