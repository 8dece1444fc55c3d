package unnamed;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.google.i18n.phonenumbers.MetadataLoader;

public final class ResourceStreamLoader implements MetadataLoader {

    public static final Logger logger = Logger.getLogger(ResourceStreamLoader.class.getName());

    // opens a class path resource, or returns null with a warning when it is missing
    @Override
    public InputStream loadMetadata(String resourceName) {
        // Unless the name starts with '/', it is resolved relative to this class's package.
        InputStream inputStream = ResourceStreamLoader.class.getResourceAsStream(resourceName);
        if (inputStream == null) {
            logger.log(Level.WARNING, String.format("File %s not found", resourceName));
        }
        // Callers must check for null and close the stream.
        return inputStream;
    }
}
