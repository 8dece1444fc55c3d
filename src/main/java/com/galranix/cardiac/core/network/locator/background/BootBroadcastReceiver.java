/*
 * Starts BootLocatorService when the device finishes booting. onReceive checks for the
 * boot-completed action, then launches the service with startForegroundService on Android O and
 * later, or startService on older releases, using the intent from getStartLocatorServiceIntent.
 */
package com.galranix.cardiac.core.network.locator.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import unnamed.AfprLogger;

/***
 * A BroadcastReceiver that listens for the boot completed intent and starts the {@link BootLocatorService} service.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("LOC-TEST", "BroadcastReceiver BOOT: startForegroundService");
        AfprLogger.logWithContext(context, "----> BootBroadcastReceiver>onReceive");

        // A null intent or any other action only produces the two log lines above.
        if (intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            final int api = Build.VERSION.SDK_INT;
            Log.d("LOC-TEST", "BroadcastReceiver BOOT: startForegroundService");

            if (api >= Build.VERSION_CODES.O) {
                context.startForegroundService(getStartLocatorServiceIntent(context));
            }
            else {
                context.startService(getStartLocatorServiceIntent(context));
            }
        }
    }

    /**
     * Builds a new explicit intent aimed at the BootLocatorService class on each call.
     */
    public final Intent getStartLocatorServiceIntent(Context context) {
        Log.d("LOC-TEST", "BroadcastReceiver BOOT: getStartLocatorServiceIntent");
        return new Intent(context, BootLocatorService.class);
    }

}
