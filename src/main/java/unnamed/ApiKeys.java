package unnamed;

/**
 * The key the app sends with its requests to the Google web APIs (Directions, Distance Matrix).
 * The real key is not in the checkout, so this is a placeholder, like the Places and OpenTok keys;
 * the stand-in server the base URL setting points at (ServerUrls.googleBaseUrl) takes any key.
 */
public class ApiKeys {

    private static final String DIRECTIONS_KEY = "YOUR_DIRECTIONS_API_KEY";

    public static String getDirectionsKey() {
        return DIRECTIONS_KEY;
    }
}
