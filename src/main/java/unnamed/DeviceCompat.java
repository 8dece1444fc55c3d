/*
 * Holds a swappable volatile platform implementation and two static methods whose bodies do
 * nothing.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

public final class DeviceCompat {

    public static volatile xh4 platformImpl = new yf4();

    public static void applyFlag(int i) {
    }

    @TargetApi(Build.VERSION_CODES.P)
    public static void requirePie() {
    }
}
