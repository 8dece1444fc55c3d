/*
 * Builds Google Maps marker icons from resources. Each named getter passes a fixed resource id and
 * a color to buildIcon. buildIcon loads the id as a drawable with the context theme, wraps it and
 * rasterizes it into a bitmap 1.2 times its intrinsic size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.galranix.cardiac.R;

public class MarkerIcons {


    public static BitmapDescriptor greenIcon(Context context) {
        // The id is handed to getDrawable as a resource, so it must name a drawable present in the
        // app's resources.
        return buildIcon(context, 2131231631, android.R.color.holo_blue_dark);
    }

    public static BitmapDescriptor redIcon(Context context){
        return buildIcon(context, 2131231632, android.R.color.holo_red_dark);
    }


    public static BitmapDescriptor errorIcon(Context context) {
        return buildIcon(context, 2131231629, R.color.rouge_error);
    }

    public static BitmapDescriptor blueIcon(Context context) {
        return buildIcon(context, 2131231630, R.color.colorSecondary);
    }

    public static BitmapDescriptor primaryIcon(Context context) {
        return buildIcon(context, 2131231628, R.color.colorPrimary);
    }

    public static BitmapDescriptor cyanIcon(Context aContext) {
        return buildIcon(aContext, 2131231627, android.R.color.holo_blue_dark);
    }

    /**
     * Converts a drawable to a bitmap
     */
    public static BitmapDescriptor toBitmapDescriptor(Drawable drawable) {
        Canvas canvas = new Canvas();
        // Scales by 1.2 and truncates: a 40x50 drawable gives a 48x60 bitmap.
        int width = (int) ((double) drawable.getIntrinsicWidth() * 1.2);
        int height =  (int) ((double) drawable.getIntrinsicHeight() * 1.2);
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        // A drawable with no intrinsic size reports -1, which gives (int) -1.2 = -1, and a zero
        // size gives 0; createBitmap throws for either.
        Bitmap bitmap = Bitmap.createBitmap(width, height, conf);
        canvas.setBitmap(bitmap);
        // The bounds match the enlarged bitmap, so the drawable is stretched to fill it rather
        // than drawn at its own size.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    // The color argument is not applied to the icon
    public static BitmapDescriptor buildIcon(
            Context context,
            int drawable,
            int colorSource
    ) {
        // Fetch drawable
        Drawable icon = getDrawable2(context, drawable);
        return toBitmapDescriptor(DrawableCompat.wrap(icon));
    }

    /**
     * Récupére un drawable à partir d'un contexte
     */
    public static Drawable getDrawable2(Context context, int resource) {
        // Theme attributes inside the drawable are resolved against the context's theme.
        return context.getResources().getDrawable(resource, context.getTheme());
    }


}
