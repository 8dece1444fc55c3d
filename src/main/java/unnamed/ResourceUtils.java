package unnamed;

import android.content.Context;

/**
 * Resources looked up by name, for dimens that live in libraries or that the code names as text.
 */
public class ResourceUtils {

    /**
     * The size in pixels of the dimen called name; 0 when there is no such dimen.
     */
    public static int getDimensionPixelSize(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", context.getPackageName());
        if (id == 0) {
            return 0;
        }
        return context.getResources().getDimensionPixelSize(id);
    }
}
