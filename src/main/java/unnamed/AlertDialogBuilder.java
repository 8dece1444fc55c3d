package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.galranix.cardiac.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * The app's dialogs: a chainable AlertDialog.Builder that can also place and size the dialog's
 * window, the picture options of the image picker, and coloured status messages.
 */
public class AlertDialogBuilder {

    public final Context context;
    public final AlertDialog.Builder builder;

    /** Window placement asked with setPosition; applied when the dialog is built. */
    private boolean positioned;
    private int x;
    private int y;
    private int gravity;

    /** Window size asked with setSize; applied once the dialog shows. */
    private int widthPercent;
    private int heightDp;

    public AlertDialogBuilder(Context context) {
        this(context, 0);
    }

    public AlertDialogBuilder(Context context, int themeResId) {
        this.context = context;
        this.builder = themeResId != 0
                ? new AlertDialog.Builder(context, themeResId)
                : new AlertDialog.Builder(context);
    }

    public static AlertDialogBuilder create(Context context, int themeResId) {
        return new AlertDialogBuilder(context, themeResId);
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setTitle(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    public AlertDialogBuilder setCustomTitle(View titleView) {
        builder.setCustomTitle(titleView);
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public AlertDialogBuilder setMessage(int messageId) {
        builder.setMessage(messageId);
        return this;
    }

    public AlertDialogBuilder setView(View view) {
        builder.setView(view);
        return this;
    }

    public AlertDialogBuilder setView(int layoutResId) {
        builder.setView(layoutResId);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    /**
     * Places the dialog's window: offsets x and y in pixels from the edges that gravity names.
     */
    public AlertDialogBuilder setPosition(int x, int y, int gravity) {
        this.positioned = true;
        this.x = x;
        this.y = y;
        this.gravity = gravity;
        return this;
    }

    /**
     * Sizes the dialog's window: width as a percentage of the screen's width, height in dp.
     */
    public AlertDialogBuilder setSize(int widthPercent, int heightDp) {
        this.widthPercent = widthPercent;
        this.heightDp = heightDp;
        return this;
    }

    /**
     * The dialog, not shown yet.
     */
    public AlertDialog build() {
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (positioned && window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = gravity;
            params.x = x;
            params.y = y;
            window.setAttributes(params);
        }
        return dialog;
    }

    public AlertDialog show() {
        AlertDialog dialog = build();
        dialog.show();
        Window window = dialog.getWindow();
        // The window takes its size once shown, so an asked size is set after show().
        if (widthPercent > 0 && heightDp > 0 && window != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int width = metrics.widthPixels * Math.min(widthPercent, 100) / 100;
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, metrics);
            window.setLayout(width, height);
        }
        return dialog;
    }

    /**
     * The image picker's options, in the order its listener reads them: with no picture, take a
     * photo / choose one / cancel; with a picture that can't be changed, full screen / cancel;
     * with one that can, take / choose / full screen / delete / cancel.
     */
    public AlertDialog showImageOptions(DialogInterface.OnClickListener listener, String imagePath, boolean editable) {
        String take = context.getString(R.string.take_a_new_photo);
        String choose = context.getString(R.string.choose_photo_from_library);
        String cancel = context.getString(R.string.cancel);
        String fullScreen = "Full screen";
        String delete = context.getString(R.string.delete_picture);
        CharSequence[] options;
        if (imagePath == null) {
            options = new CharSequence[]{take, choose, cancel};
        } else if (!editable) {
            options = new CharSequence[]{fullScreen, cancel};
        } else {
            options = new CharSequence[]{take, choose, fullScreen, delete, cancel};
        }
        builder.setItems(options, listener);
        return show();
    }

    /**
     * A status message over the bottom of root's screen, on a background of the given colour
     * (e.g. Color.RED for errors), with its title before the text.
     */
    public static void showMessage(String message, String title, int color, View root) {
        String text = title == null || title.isEmpty() ? message : title + ": " + message;
        if (root == null) {
            Log.w("AlertDialogBuilder", "No view to show the message on: " + text);
            return;
        }
        try {
            Snackbar.make(root, text, Snackbar.LENGTH_LONG)
                    .setBackgroundTint(color)
                    .show();
        } catch (IllegalArgumentException e) {
            // Snackbar needs root to sit in a window; a detached view still gets a toast.
            Toast.makeText(root.getContext(), text, Toast.LENGTH_LONG).show();
        }
    }
}
