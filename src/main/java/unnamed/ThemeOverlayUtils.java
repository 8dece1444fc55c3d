package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeOverlayUtils {

    /* android:theme and theme */
    public static final int THEME_ATTR[] = {
            android.R.attr.theme,
            R.attr.theme
    };

    /* materialThemeOverlay */
    public static final int THEME_OVERLAY_ATTR[] = {
            R.attr.materialThemeOverlay
    };

    /**
     * Resolves the id of the theme resource via the android:theme or theme attribute. If both
     * are available, the android:theme value is returned.
     */
    public static int resolveThemeResource(
            Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, THEME_ATTR);


        // Indices follow THEME_ATTR order, and 0 means the attribute is unset.
        int theme = typedArray.getResourceId(0 /* theme */, 0);
        int materialTheme = typedArray.getResourceId( 1 /* materialTheme */, 0);
        // The array is recycled right after reading and must not be touched again.
        typedArray.recycle();
        return theme == 0 ? materialTheme : theme;
    }

    /**
     * Resolves the id of the theme overlay resource via the materialThemeOverlay attribute.
     */
    public static int resolveOverlayResource(
            Context context, AttributeSet attrs, int n, int n2) {
        // n and n2 are passed as the default style attribute and default style resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                THEME_OVERLAY_ATTR, n, n2);
        int n3 = typedArray.getResourceId(0 /* materialThemeOverlay */, 0);
        typedArray.recycle();
        return n3;
    }

    /**
     * Wraps the provided context with a {@link ContextThemeWrapper} if a theme overlay
     * is defined by the materialThemeOverlay attribute.
     */
    public static Context wrapWithThemeOverlay(
            Context ctx, AttributeSet attrs, int n, int n2) {
        int n3 = resolveOverlayResource(ctx, attrs, n, n2);
        // Skips wrapping when ctx already carries this same overlay, so the overlay is not stacked
        // again.
        boolean isWrapped = ctx instanceof ContextThemeWrapper && ((ContextThemeWrapper) ctx).getThemeResId() == n3;
        if (n3 != 0 && !isWrapped) {
            ContextThemeWrapper themeContextWrapper = new ContextThemeWrapper(ctx, n3);
            int n4 = resolveThemeResource(ctx, attrs);
            if (n4 != 0) {
                // The view's own theme is applied over the overlay with force true, so its values
                // win.
                themeContextWrapper.getTheme().applyStyle(n4, true);
            }
            return ((Context) themeContextWrapper);
        }
        // With no overlay, or one already applied, the context comes back unchanged.
        return ctx;
    }
}
