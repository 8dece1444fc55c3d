package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Keeps the last batch of background location results (one line per fix) so it can be read back
 * for logs.
 */
public class LocationResultStore {

    public static final String PREFS_NAME = "cardiac_prefs";
    public static final String KEY_LOCATION_UPDATES_RESULT = "location-update-result";

    /**
     * Replaces the stored batch with the given locations.
     */
    public static void saveResults(Context context, List<Location> locations) {
        StringBuilder text = new StringBuilder();
        text.append(locations.size()).append(" location(s) at ")
                .append(DateFormat.getDateTimeInstance().format(new Date())).append('\n');
        for (Location location : locations) {
            text.append('(').append(location.getLatitude()).append(", ")
                    .append(location.getLongitude()).append(") ")
                    .append(DateFormat.getDateTimeInstance().format(new Date(location.getTime())))
                    .append('\n');
        }
        prefs(context).edit().putString(KEY_LOCATION_UPDATES_RESULT, text.toString()).apply();
    }

    /** The stored batch as text, empty when none was saved. */
    public static String getResultsText(Context context) {
        return prefs(context).getString(KEY_LOCATION_UPDATES_RESULT, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
