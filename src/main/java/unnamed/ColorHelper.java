package unnamed;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Colour resources applied to views (plain colour lookups use ContextCompat.getColor).
 */
public class ColorHelper {

    /**
     * Paints the view's background with the colour resource colorRes.
     */
    public static void applyColor(Context context, View view, int colorRes) {
        view.setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }
}
