package unnamed;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * New picture files: the target of a camera capture or of a picture download. They live in the
 * app's external pictures directory, which the FileProvider of the capture shares.
 */
public class ImageFiles {

    /** A new, empty, uniquely named JPEG file; null when none can be made. */
    public static File createImageFile(Activity activity) {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date());
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            return File.createTempFile("IMG_" + stamp + "_", ".jpg", dir);
        } catch (IOException e) {
            Log.d("TEST_IMAGE", "Cannot create image file: " + e);
            return null;
        }
    }
}
