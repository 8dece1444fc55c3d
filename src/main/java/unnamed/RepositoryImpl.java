package unnamed;

import com.galranix.cardiac.core.network.api.download.DownloadService;

/**
 * The Repository of the Application: one download service for the whole process.
 */
public class RepositoryImpl implements Repository {

    // Downloads need no context, and Application builds this class without one.
    public final DownloadService fileService = new DownloadService(null);

    @Override
    public DownloadService getFileService() {
        return fileService;
    }
}
