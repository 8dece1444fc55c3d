/*
 * Notifies an implementer when a drawable is attached or detached.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {

    void onDrawableAttached(Drawable drawable);

    void onDrawableDetached(Drawable drawable);
}
