package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where downloaded pictures (AED photos, partner logos) are kept: the app's external pictures
 * directory, where the screens look for them before downloading again.
 */
public class StorageUtils {

    /** The local file for a picture of the given file name. */
    public static File getPictureFile(Context context, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // No external storage: keep the pictures in the app's private files.
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }
}
