package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.galranix.cardiac.core.network.api.aed.model.AedDetails;

/**
 * Takes in the AED that the add screens hand to MainActivity (EXTRA_ACTION_ADD_AED): the extras
 * carry the id the backend gave it ("AED_ID") and, when the whole AED was sent at once, its
 * values.
 */
public class AedRegistrar {

    /**
     * The added AED, or null when the extras name none (no id from the backend: nothing was
     * added, so there is nothing to show).
     */
    public static Object registerFromExtras(AppContainer appContainer, Context context, Bundle extras) {
        if (extras == null || extras.getLong("AED_ID", 0L) <= 0L) {
            return null;
        }
        AedDetails aed = AedDetailsMapper.fromBundle(appContainer, context, extras);
        Log.d("TEST_ADD", "AED added: " + aed.getId() + " " + aed.getName());
        return aed;
    }
}
