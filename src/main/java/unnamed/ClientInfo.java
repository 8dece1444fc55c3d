package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * Describes the client that sends a request (the "source" part of an AED add): platform, device
 * and app version. Only its text form is sent.
 */
public class ClientInfo {

    public final String osVersion;
    public final int sdkVersion;
    public final String manufacturer;
    public final String model;
    public final String appVersion;
    public final long appBuild;

    public ClientInfo(Context context) {
        osVersion = Build.VERSION.RELEASE;
        sdkVersion = Build.VERSION.SDK_INT;
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        String versionName = AppInfo.getVersionName();
        long build = AppInfo.getBuildNumber();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                versionName = info.versionName;
            }
            // versionCode, not getLongVersionCode: the app runs from Android 5 on.
            build = info.versionCode;
        } catch (Exception e) {
            // The manifest values in AppInfo stand in when the package manager can't tell.
        }
        appVersion = versionName;
        appBuild = build;
    }

    @Override
    public String toString() {
        return "Android " + osVersion + " (API " + sdkVersion + "); "
                + manufacturer + " " + model + "; app " + appVersion + " (" + appBuild + ")";
    }
}
