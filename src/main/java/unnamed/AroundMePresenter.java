package unnamed;

import android.content.Context;

import com.galranix.cardiac.core.network.api.aed.model.Aed;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The around-me state of an alert map: the AEDs around the user as the map last loaded them, which
 * ModeAlert's recentre button has the map redraw (MapController.refresh).
 */
public class AroundMePresenter {
    public final Context context;
    public final CustomMap customMap;

    public AroundMePresenter(Context context, CustomMap customMap) {
        this.context = context;
        this.customMap = customMap;
    }

    /** Empty before the first load. */
    public List<Aed> getState() {
        List<Aed> aeds = customMap.getAedList();
        return aeds == null ? new ArrayList<>() : new ArrayList<>(aeds);
    }
}
