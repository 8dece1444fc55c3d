/*
 * Start-only service that, when created, adds a full-width text banner on top of other windows and
 * removes it when the service is destroyed. The WindowManager and the banner view are kept in
 * fields so onDestroy removes the same view that onCreate added.
 */
package com.galranix.cardiac.core.tools.view;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galranix.cardiac.R;

import unnamed.ColorHelper;

public class OverlayController extends Service {

    public WindowManager windowManager;
    public View overlayView;

    public OverlayController() { }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        overlayView = new TextView(this);

        ColorHelper.applyColor(this,overlayView, R.color.colorPrimary);
        ((TextView)overlayView).setText("Beau gosse");
        ((TextView)overlayView).setTextSize(25);

        // The height is 170 pixels. The window type depends on the SDK level because
        // TYPE_APPLICATION_OVERLAY is required from Android O and TYPE_PHONE is used before it.
        // FLAG_NOT_FOCUSABLE leaves key input and focus with the windows underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                170,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // Pinned to the top-left corner with no offset, so the banner spans the top edge of the
        // screen.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 0;

        // Adding an overlay window requires the draw-over-other-apps permission to have been
        // granted.
        windowManager.addView(overlayView, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (overlayView != null) {
            windowManager.removeView(overlayView);
        }
    }
}
