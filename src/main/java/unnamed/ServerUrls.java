package unnamed;

/**
 * Base URLs of the backend and of the Google web APIs the app calls. Each ends with '/', as
 * Retrofit requires. The defaults are the hosts the code names (service.example, files.example,
 * media.example, maps.googleapis.com); the secondary server is named nowhere, so it gets a plain
 * placeholder. The system property cardiac.server.url points every backend base at one server
 * (e.g. a stand-in on 127.0.0.1), the Google web APIs too.
 */
public class ServerUrls {

    public static String primaryBaseUrl;

    public static String secondaryBaseUrl;

    public static String filesBaseUrl;

    public static String mediaBaseUrl;

    public static String googleBaseUrl;

    static {
        load();
    }

    /**
     * Reads the settings again; ConfigManager.load() calls it at each start of the app.
     */
    public static void load() {
        primaryBaseUrl = backend("https://service.example/");
        secondaryBaseUrl = backend("https://secondary.example/");
        filesBaseUrl = backend("https://files.example/");
        mediaBaseUrl = backend("https://media.example/");
        googleBaseUrl = backend("https://maps.googleapis.com/");
    }

    private static String backend(String named) {
        return withSlash(System.getProperty("cardiac.server.url", named));
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
