package unnamed;

import android.os.Bundle;

/**
 * What hosts the map modes hands them: the extras of the alert being handled (the arguments Search
 * and MainActivity pass on before switching to an alert mode). CustomMapModeController is it.
 */
public interface ModeHost {

    /** The extras last set with MapStateHolder.setExtras; null before. */
    Bundle getExtras();
}
