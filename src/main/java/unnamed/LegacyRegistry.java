package unnamed;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The listeners set is not synchronized, so callers on several threads must lock it themselves.
 */
@Deprecated
public abstract class LegacyRegistry {

    @Deprecated
    public interface LegacyListener extends cw1 {

    }

    @Deprecated
    public interface LegacyCallback extends pt {

    }

    // entries are held weakly and vanish once no longer referenced elsewhere
    public static final Set listeners =
            Collections.newSetFromMap(new WeakHashMap<>());
}
