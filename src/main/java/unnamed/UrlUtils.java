package unnamed;

import android.content.Context;
import android.net.Uri;

/**
 * URLs of the pages the menu opens in the web screen.
 */
public class UrlUtils {

    /** Where the bundled web pages live (src/main/assets/web/). */
    public static final String ASSET_BASE_URL = "file:///android_asset/web/";

    /**
     * URL of a bundled page, e.g. "faq.html" -> file:///android_asset/web/faq.html.
     */
    public static String getAssetUrl(Context context, String fileName) {
        return ASSET_BASE_URL + fileName;
    }

    /**
     * The link as the web view loads it: one without a scheme gets https://. Null stays null.
     */
    public static String getUrl(String link) {
        if (link == null || Uri.parse(link).getScheme() != null) {
            return link;
        }
        return "https://" + link;
    }
}
