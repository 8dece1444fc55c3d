package unnamed;

import android.os.Build;

/**
 * What the app tells the server about the phone.
 */
public class DeviceInfo {

    public static String getPhoneBrand() {
        return Build.BRAND;
    }
}
