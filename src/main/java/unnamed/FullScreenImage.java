/*
 * Opens a full-screen black dialog holding one ImageView, loads the local file at the given path
 * into it with Picasso, and dismisses the dialog on a tap of the picture.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows a local picture over the whole screen; a tap closes it.
 */
public class FullScreenImage {

    public static void show(Context context, String imagePath) {
        if (imagePath == null) {
            return;
        }
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(imageView);
        dialog.show();
        // Picasso's fit waits until the view is laid out, then scales the file to fit inside it,
        // keeping its aspect ratio.
        Picasso.get().load(new File(imagePath)).fit().centerInside().into(imageView);
    }
}
