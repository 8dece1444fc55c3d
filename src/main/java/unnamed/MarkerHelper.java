package unnamed;

import android.content.Context;

import androidx.annotation.Nullable;

import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.mode.modes.alert.ModeAlertAed;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The marker of the AED an alert sends the responder to fetch: the waypoint of the alert as the
 * alert AED mode holds it, with the mode's green icon. ModeAlertAed's recentre button shows it.
 */
public class MarkerHelper {
    public final Context context;
    public final CustomMap customMap;

    public MarkerHelper(Context context, CustomMap customMap) {
        this.context = context;
        this.customMap = customMap;
    }

    /** Null while the map has no alert AED mode with a waypoint (before its startMode). */
    @Nullable
    public MarkerOptions buildMarker() {
        ModeAlertAed mode = customMap.getModeManager().getAlertAedMode();
        if (mode == null || mode.destination == null)
            return null;
        return new MarkerOptions().position(mode.destination).icon(MarkerIcons.greenIcon(context));
    }
}
