package unnamed;

import android.os.Build;

/**
 * What the app tells the server about the phone.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }
}
