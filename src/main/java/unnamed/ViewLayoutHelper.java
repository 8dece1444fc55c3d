package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

/**
 * The flag is static, so one failure turns off the direct call for every instance. After that,
 * this method leaves the view's bounds unchanged.
 */
public class ViewLayoutHelper extends BaseViewLayoutHelper {
    public static boolean useDirectLayout = true;

    @Override
    @SuppressLint({"NewApi"})
    public void layoutView(View view, int left, int top, int right, int bottom) {
        // The hidden setter is no longer tried once it turns out to be missing.
        if (useDirectLayout) {
            try {
                view.setLeftTopRightBottom(left, top, right, bottom);
            } catch (NoSuchMethodError e) {
                useDirectLayout = false;
            }
        }
    }
}
