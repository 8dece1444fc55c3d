/*
 * Resolves colors from a context's theme. Single-attribute lookups go through the shared
 * one-element attribute array and a TintTypedArray, which is recycled in a finally block. A
 * disabled color comes from a stateful color list's disabled state. Otherwise it is the base color
 * with alpha scaled by the theme's disabledAlpha, read into a per-thread TypedValue.
 * checkAppCompatTheme logs an error when the theme lacks windowActionBar.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.R;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.ColorUtils;

public class ThemeUtils {
    public static final ThreadLocal<TypedValue> TL_TYPED_VALUE = new ThreadLocal<>();
    /**
     * A negative attribute id in an Android state set means "this state is absent", so this set
     * matches views that are not enabled.
     */
    public static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    public static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
    public static final int[] ACTIVATED_STATE_SET = {android.R.attr.state_activated};
    public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    public static final int[] SELECTED_STATE_SET = {android.R.attr.state_selected};
    public static final int[] NOT_PRESSED_OR_FOCUSED_STATE_SET = {-android.R.attr.state_pressed, -android.R.attr.state_focused};
    public static final int[] EMPTY_STATE_SET = new int[0];
    // Shared one-attribute buffer for style lookups
    public static final int[] SINGLE_ELEMENT_BUFFER = new int[1];

    /**
     * Only logs; a missing windowActionBar does not stop the widget from being created.
     */
    public static void checkAppCompatTheme(View view, Context context) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(R.styleable.AppCompatTheme);
        try {
            if (!obtainStyledAttributes.hasValue(R.styleable.AppCompatTheme_windowActionBar)) {
                Log.e("ThemeUtils", "View " + view.getClass() + " is an AppCompat widget that can only be used with a Theme.AppCompat theme (or descendant).");
            }
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    /**
     * Returns 0 when the attribute has no color in the theme.
     */
    public static int getThemeAttrColor(Context context, int themeAttr) {
        SINGLE_ELEMENT_BUFFER[0] = themeAttr;
        TintTypedArray obtainStyledAttributes = TintTypedArray.obtainStyledAttributes(context, null, SINGLE_ELEMENT_BUFFER);
        try {
            return obtainStyledAttributes.getColor(0, 0);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    public static ColorStateList getThemeAttrColorStateList(Context context, int themeAttr) {
        SINGLE_ELEMENT_BUFFER[0] = themeAttr;
        TintTypedArray obtainStyledAttributes = TintTypedArray.obtainStyledAttributes(context, null, SINGLE_ELEMENT_BUFFER);
        try {
            return obtainStyledAttributes.getColorStateList(0);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    public static int getDisabledThemeAttrColor(Context context, int colorAttr) {
        ColorStateList themeAttrColorStateList = getThemeAttrColorStateList(context, colorAttr);
        // A missing or non-stateful list has no disabled variant, so one is derived by scaling
        // alpha instead.
        if (themeAttrColorStateList == null || !themeAttrColorStateList.isStateful()) {
            TypedValue tv = getTypedValue();
            context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, tv, true);
            return modulateColorAlpha(context, colorAttr, tv.getFloat());
        }
        return themeAttrColorStateList.getColorForState(DISABLED_STATE_SET, themeAttrColorStateList.getDefaultColor());
    }

    public static int modulateColorAlpha(Context context, int colorAttr, float alphaMod) {
        int baseColor = getThemeAttrColor(context, colorAttr);
        // Alpha is scaled and rounded. For example, base 0xFF2196F3 with disabledAlpha 0.5 gives
        // round(127.5) = 128, which is 0x802196F3.
        return ColorUtils.setAlphaComponent(baseColor, Math.round(((float) Color.alpha(baseColor)) * alphaMod));
    }

    /**
     * Reuses one TypedValue per thread, created lazily. A caller must read it before another call
     * on the same thread overwrites it.
     */
    public static TypedValue getTypedValue() {
        TypedValue typedValue = TL_TYPED_VALUE.get();
        if (typedValue != null) {
            return typedValue;
        }
        TypedValue tv = new TypedValue();
        TL_TYPED_VALUE.set(tv);
        return tv;
    }
}
