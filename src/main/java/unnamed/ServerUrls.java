package unnamed;

/**
 * Base URLs of the backend and of the Google web APIs the app calls. Each ends with '/', as
 * Retrofit requires. The defaults are the hosts the code names (service.example, files.example,
 * media.example, maps.googleapis.com); the secondary server is named nowhere, so it gets a plain
 * placeholder. The system property cardiac.server.url points every backend base at one server
 * (e.g. a stand-in on 127.0.0.1), and cardiac.google.url, else cardiac.server.url, points the
 * Google web APIs there too.
 */
public final class ServerUrls {

    public static String primaryBaseUrl = backend("https://service.example/");

    public static String secondaryBaseUrl = backend("https://secondary.example/");

    public static String filesBaseUrl = backend("https://files.example/");

    public static String mediaBaseUrl = backend("https://media.example/");

    public static String googleBaseUrl = withSlash(System.getProperty("cardiac.google.url",
            System.getProperty("cardiac.server.url", "https://maps.googleapis.com/")));

    private ServerUrls() {
    }

    private static String backend(String named) {
        return withSlash(System.getProperty("cardiac.server.url", named));
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
