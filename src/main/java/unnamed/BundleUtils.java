package unnamed;

import android.os.Bundle;

import java.util.Objects;

/**
 * Bundle comparisons for the form fields.
 */
public class BundleUtils {

    /**
     * True when one of the keys holds a different value in the two bundles. A null bundle counts
     * as one with no values, so a key set only in the other bundle is a change.
     */
    public static boolean hasChanges(Bundle saved, Bundle original, String[] keys) {
        for (String key : keys) {
            Object savedValue = saved == null ? null : saved.get(key);
            Object originalValue = original == null ? null : original.get(key);
            if (!Objects.equals(savedValue, originalValue)) {
                return true;
            }
        }
        return false;
    }
}
