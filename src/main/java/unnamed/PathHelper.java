package unnamed;

import android.content.Context;

import androidx.annotation.Nullable;

import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.mode.modes.route.ModeRoute;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * The walking route the route mode has drawn from the Directions answer, which its recentre
 * button draws again (MapController.showPath).
 */
public class PathHelper {
    public final Context context;
    public final CustomMap customMap;

    public PathHelper(Context context, CustomMap customMap) {
        this.context = context;
        this.customMap = customMap;
    }

    /** Null while the route mode is not shown or has no route yet. */
    @Nullable
    public PolylineOptions getPath() {
        MapModeListener mode = customMap.getModeManager().getActiveChild();
        return mode instanceof ModeRoute ? ((ModeRoute) mode).polylineOptions : null;
    }
}
