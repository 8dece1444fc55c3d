/*
 * Gives two ways to read image content for thumbnails. getOrientation reads a content Uri's stream
 * and hands it to the header parsers. openInputStream first queries a file path for the Uri,
 * requires that the file exists and is non-empty, and then reopens it as a file Uri. Failures
 * mostly come back as -1 or null rather than as exceptions.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * A class for opening local image files from {@link android.content.ContentProvider}s for use in
 * thumbnail generation.
 */
public class ThumbnailStreamOpener {
    /**
     * Shared by every instance built with the four-argument constructor.
     */
    public static final FileService defaultFileService = new FileService();

    public final FileService fileService;
    public final PathResolver pathResolver;
    public final List<ImageParser> parsers;
    public final ContentResolver contentResolver;
    public final HeaderParser parser;

    public ThumbnailStreamOpener(List<ImageParser> parsers,
                                 PathResolver pathResolver, HeaderParser parser, ContentResolver contentResolver) {
        this(parsers, defaultFileService, pathResolver, parser, contentResolver);
    }

    public ThumbnailStreamOpener(List<ImageParser> parsers, FileService fileService,
             PathResolver pathResolver, HeaderParser parser, ContentResolver contentResolver) {
        this.fileService = fileService;
        this.pathResolver = pathResolver;
        this.parser = parser;
        this.contentResolver = contentResolver;
        this.parsers = parsers;
    }

    /**
     * Returns the orientation for the image in the given {@link Uri}.
     *  @param input a file path {@link Uri}.
     */
    public int getOrientation(Uri input) {
        InputStream stream = null;
        try {
            stream = contentResolver.openInputStream(input);
            // The result comes from HeaderParserUtils run over all parsers; the stream is closed
            // in finally whatever it returns.
            return HeaderParserUtils.getOrientation(parsers, stream, parser);
        } catch (IOException | NullPointerException e) {
            if (Log.isLoggable("ThumbStreamOpener", Log.DEBUG)) {
                Log.d("ThumbStreamOpener", "Failed to open uri: " + input, e);
            }
            return -1;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // Ignored.
                }
            }
        }
    }

    public final String queryFilePath(Uri uri) {
        Cursor cursor = pathResolver.query(uri);
        try {
            // Only the first column of the first row is read; a null or empty cursor gives null,
            // and the cursor is always closed.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final boolean isValidFile(File file) {
        // A zero-length file counts as invalid, so openInputStream returns null for an empty file.
        return fileService.exists(file) && 0 < fileService.length(file);
    }

    public InputStream openInputStream(Uri uri) throws FileNotFoundException {
        String path = queryFilePath(uri);
        // A null or empty path means the resolver found no file for this Uri.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        final File file = fileService.get(path);
        if (!isValidFile(file)) {
            return null;
        }
        Uri fileUri = Uri.fromFile(file);
        try {
            return contentResolver.openInputStream(fileUri);
        } catch (NullPointerException e) {
            // Rewrapping keeps the declared FileNotFoundException as the only checked failure,
            // with the original NPE kept as its cause.
            throw (FileNotFoundException) new FileNotFoundException("NPE opening uri: " + uri + " -> "
                    + fileUri).initCause(e);
        }
    }
}
