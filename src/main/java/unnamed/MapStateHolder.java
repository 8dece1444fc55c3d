package unnamed;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.galranix.cardiac.core.network.api.aed.model.Aed;
import com.galranix.cardiac.core.tools.view.custom_bottom_sheet.view.aed_detail_sheet.AedDetailSheet;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.mode.modes.alert.ModeAlert;
import com.galranix.cardiac.core.tools.view.map.custom_map.view.mode.modes.alert.ModeAlertAed;

/**
 * The map modes of a CustomMap and the one shown (CustomMapModeController implements it): 0 default,
 * 1 add, 2 alert, 3 list, 4 route, 5 alert AED.
 */
public interface MapStateHolder extends ModeHost {

    int getMode();

    void setMode(int mode, boolean animate);

    /** setMode(mode, true). */
    void show(int mode);

    /** Leaves the shown mode for the default one, the way the mode leaves on back. */
    void resetMode();

    /** The mode shown, null before the map is ready. */
    @Nullable
    MapModeListener getActiveChild();

    /** The mode shown before the current one, null when there was none. */
    @Nullable
    MapModeListener getPreviousMode();

    /** Keeps the extras of an alert for the alert modes (ModeHost.getExtras). */
    void setExtras(Bundle extras);

    @Nullable
    Aed getClickedAed();

    void setClickedAed(@Nullable Aed clickedAed);

    void onBackPressed();

    AedDetailSheet getDetailSheet();

    /** The map layer (a GoogleMap MAP_TYPE_* constant) the default and list modes show. */
    void setLayer(int layer);

    Bundle getSavedState();

    void restoreState(Bundle state);

    DefaultMapMode getDefaultMode();

    /** Null until mode 2 was shown once. */
    ModeAlert getAlertMode();

    /** Null until mode 5 was shown once. */
    ModeAlertAed getAlertAedMode();
}
