package unnamed;

import com.galranix.cardiac.core.network.api.download.DownloadService;

/**
 * Data sources of the app that are not Retrofit services; AppContainer.getRepository() hands it
 * out.
 */
public interface Repository {

    /**
     * Downloads remote files (pictures, logos) into local files.
     */
    DownloadService getFileService();
}
