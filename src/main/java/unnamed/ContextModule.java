package unnamed;

import android.content.Context;

/**
 * Holds the context of the running main activity for the helpers that need an activity context.
 */
public class ContextModule {
    public final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }
}
