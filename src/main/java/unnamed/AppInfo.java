package unnamed;

/**
 * The app's version, as the manifest declares it (android:versionName / android:versionCode). The
 * build has no generated BuildConfig, so the two values live here: keep them in step with the
 * manifest.
 */
public class AppInfo {

    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_CODE = 1;

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static int getBuildNumber() {
        return VERSION_CODE;
    }
}
