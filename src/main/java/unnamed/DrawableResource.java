package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;

public abstract class DrawableResource<T extends Drawable> implements Resource<T>, Initializable {
    public final T drawable;

    public DrawableResource(T drawable) {
        // The drawable is fixed at construction and checked against null there.
        this.drawable = (T) Preconditions.checkNotNull(drawable);
    }

    /**
     * Only BitmapDrawable bitmaps and GifDrawable first frames are prepared. Other drawables are left
     * alone.
     */
    @Override
    public void initialize() {
        T drawable = this.drawable;
        if(drawable instanceof BitmapDrawable) {
            ((BitmapDrawable)drawable).getBitmap().prepareToDraw();
        } else if(drawable instanceof GifDrawable) {
            ((GifDrawable)drawable).getFirstFrame().prepareToDraw();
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
