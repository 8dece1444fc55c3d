/*
 * A Glide ModelLoader that turns a File into data through a pluggable FileOpener. Factory builds
 * loaders that share its opener, and the two subclasses supply openers for an InputStream and for
 * a read-only ParcelFileDescriptor. buildLoadData keys each load by the File and pairs it with a
 * FileFetcher, which opens the file in loadData, keeps what it opened and closes it in cleanup.
 */
package unnamed;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

public class FileLoader<Data> implements ModelLoader<File, Data> {

    /**
     * Shared by every FileFetcher this loader builds.
     */
    public final FileOpener<Data> opener;

    /**
     * Opens a resource for a given {@link java.io.File}.
     *
     * @param <Data> The type of data that will be obtained for the given {@link java.io.File}.
     */
    public interface FileOpener<Data> {
        /** Return the data type produced by this opener. */
        Class<Data> getDataClass();

        /**
         * Open and return the {@link Data} containing the contents of the
         * file.
         */
        Data open(File file) throws FileNotFoundException;

        /**
         * Close and release the object returned {@link #open(java.io.File)}.
         */
        void close(Data data) throws IOException;
    }

    /**
     * A factory for {@link java.io.InputStream}s opened from files.
     */
    public static class FileInputStreamFactory extends Factory<InputStream> {
        public FileInputStreamFactory() {
            super(new FileOpener<InputStream>() {
                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }

                @Override
                public InputStream open(File file) throws FileNotFoundException {
                    // The FileInputStream constructor throws FileNotFoundException when the file
                    // is missing or cannot be opened, which loadData reports as a failed load.
                    return new FileInputStream(file);
                }

                @Override
                public void close(InputStream inputStream) throws IOException {
                    inputStream.close();
                }
            });
        }
    }

    public static class ParcelFileDescriptorFactory extends Factory<ParcelFileDescriptor> {
        public ParcelFileDescriptorFactory() {
            super(new FileOpener<ParcelFileDescriptor>() {
                @Override
                public Class<ParcelFileDescriptor> getDataClass() {
                    return ParcelFileDescriptor.class;
                }

                @Override
                public ParcelFileDescriptor open(File file) throws FileNotFoundException {
                    // Opened read-only, so the descriptor cannot be used to write to the file.
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                }

                @Override
                public void close(ParcelFileDescriptor parcelFileDescriptor) throws IOException {
                    parcelFileDescriptor.close();
                }
            });
        }
    }

    /**
     * Factory for file loaders that open files with the given {@link FileOpener}.
     */
    public static class Factory<Data> implements ModelLoaderFactory<File, Data> {
        public final FileOpener<Data> opener;

        public Factory(FileOpener<Data> opener) {
            this.opener = opener;
        }

        @Override
        public final ModelLoader<File, Data> build(MultiModelLoaderFactory unused) {
            return new FileLoader<>(opener);
        }
    }

    public FileLoader(FileOpener<Data> opener) {
        this.opener = opener;
    }

    @Override
    public LoadData<Data> buildLoadData(File path, int width, int height, Options options) {
        // ObjectKey uses File equality, which compares paths, so a file changed in place keeps the
        // same key.
        return new LoadData<>(new ObjectKey(path), new FileFetcher<>(path, opener));
    }

    @Override
    public boolean handles(File model) {
        // Accepts every File, even one that does not exist; such a failure shows up only when
        // loadData tries to open it.
        return true;
    }

    /**
     * Fetches data from a {@link java.io.File} using a {@link FileOpener}.
     */
    public static final class FileFetcher<Data> implements DataFetcher<Data> {
        public final File file;
        public final FileOpener<Data> opener;
        /**
         * Set by loadData and read by cleanup; stays null when opening failed.
         */
        public Data data;

        public FileFetcher(File file, FileOpener<Data> opener) {
            this.file = file;
            this.opener = opener;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super Data> callback) {
            try {
                data = opener.open(file);
                callback.onDataReady(data);
            } catch (FileNotFoundException e) {
                // The exception is logged only when the tag is loggable at DEBUG; the failure is
                // passed to the callback either way.
                if (Log.isLoggable(TAG, Log.DEBUG))
                    Log.d(TAG, "Failed to open file", e);
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            // Nothing to close when the open failed or loadData never ran.
            if (data != null) {
                try {
                    opener.close(data);
                } catch (IOException e) {
                    // Ignored.
                }
            }
        }

        @Override
        public void cancel() { /* Do nothing. */ }

        @Override
        public Class<Data> getDataClass() {
            return opener.getDataClass();
        }

        @Override
        public DataSource getDataSource() {
            // Reported as LOCAL because the data is read from a file on the device.
            return DataSource.LOCAL;
        }
    }

    private static final String TAG = "FileLoader";
}
