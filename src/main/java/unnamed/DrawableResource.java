package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public abstract class DrawableResource<T extends Drawable> implements CacheValue<T>, Recyclable {
    public final T drawable;

    public DrawableResource(T drawable) {
        // The drawable is fixed at construction and checked against null there.
        this.drawable = (T) Preconditions.checkNotNull(drawable);
    }

    /**
     * Only BitmapDrawable and BitmapProvider bitmaps are prepared. Other drawables are left alone.
     */
    @Override
    public void prepareToDraw() {
        T drawable = this.drawable;
        if(drawable instanceof BitmapDrawable) {
            ((BitmapDrawable)drawable).getBitmap().prepareToDraw();
        } else if(drawable instanceof BitmapProvider) {
            ((BitmapProvider)drawable).getBitmap().prepareToDraw();
        }

    }

    // Returns a new drawable from the constant state when there is one, else the held drawable
    @Override
    public final T get() {
        // A constant state lets each caller get its own instance while sharing the underlying
        // state.
        Drawable.ConstantState constantState = (Drawable.ConstantState) this.drawable.getConstantState();
        return (T) (constantState == null ? this.drawable: constantState.newDrawable());
    }
}
