package unnamed;

import android.content.Context;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds the multipart file part of a picture upload (AED photos).
 */
public class ImagePartFactory {

    /**
     * imagePath is a local file path; null gives null, which Retrofit leaves out of the request.
     * The part is sent under partName with the file's own name.
     */
    public static MultipartBody.Part createPart(Context context, String imagePath, String partName) {
        if (imagePath == null) {
            return null;
        }
        File file = new File(imagePath);
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = MediaType.parse(contentType != null ? contentType : "image/jpeg");
        return MultipartBody.Part.createFormData(partName, file.getName(), RequestBody.create(mediaType, file));
    }
}
