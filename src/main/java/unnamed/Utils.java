package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * App helpers of the network layer: the sign-in credentials, the device id and bundle logs.
 */
public class Utils {

    /**
     * The sign-in user name and password are hidden text, like the API key and password next to
     * them in LoginService; their hidden values are not in this checkout. They go through
     * StringDecoder as they are: nothing is decoded and no plain value is put here.
     */
    private static final String HIDDEN_USERNAME = "";
    private static final String HIDDEN_PASSWORD = "";

    public static String getUsername() {
        return StringDecoder.decode(HIDDEN_USERNAME);
    }

    public static String getPassword() {
        return StringDecoder.decode(HIDDEN_PASSWORD);
    }

    public static void logBundle(Bundle bundle, String tag) {
        FragmentUtils.logBundle(bundle, tag);
    }

    /**
     * The id the server knows this device by: the udid of its first-responder account.
     */
    public static String getDeviceId(Context context) {
        return ((AppContainer) context.getApplicationContext()).getAppState().account.getUdid();
    }
}
