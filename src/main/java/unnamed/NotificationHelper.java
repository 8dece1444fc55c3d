/*
 * Posts the app's notification under one fixed id, so each new post replaces the one showing, and
 * tapping it opens the given activity with the given extras. showNotification creates the channel
 * on every call before posting, and cancel removes whatever is shown under the same id.
 * startLocationForeground is a separate static path. It builds a low-importance channel and an
 * ongoing notification, then puts the calling service in the foreground, declaring the location
 * type from Android Q on.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.galranix.cardiac.R;

/**
 * Posts the app's single notification, which opens a screen with the given extras, and removes it;
 * puts the location services in the foreground.
 */
public class NotificationHelper {
    /**
     * Shared by showNotification and cancel, so cancel removes whichever notification was last
     * posted.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final String CHANNEL_ID = "cardiac_alerts";

    public final Context context;

    public NotificationHelper(Context context) {
        // Holding the application context keeps no activity reachable through this helper.
        this.context = context.getApplicationContext();
    }

    /**
     * Urgent notifications go to a high-importance channel and show over the current app.
     */
    public void showNotification(Context context, String title, String message, Class<?> screen,
                                 Bundle extras, boolean urgent) {
        NotificationManager manager =
                (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // For example, an urgent post uses "cardiac_alerts_urgent". Keeping the two importances in
        // separate channels matters because an existing channel keeps the importance it was first
        // created with.
        String channelId = urgent ? CHANNEL_ID + "_urgent" : CHANNEL_ID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists only updates its name, so running this on
            // every post is fine.
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    this.context.getString(R.string.app_name),
                    urgent ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, screen);
        // The passed context may be a service or receiver, and starting an activity from outside
        // an activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, an earlier pending intent for the same
        // screen takes the new extras instead of keeping the old ones. FLAG_IMMUTABLE is mandatory
        // when targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(urgent ? NotificationCompat.PRIORITY_MAX : NotificationCompat.PRIORITY_DEFAULT);
        if (urgent) {
            // Together with the max priority, this lets an urgent alert bring its screen up over
            // the lock screen or the current app.
            builder.setFullScreenIntent(pendingIntent, true);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * From Android O a location service started with startForegroundService must show its
     * notification at once or the system stops the app; this one says that the position is being
     * taken (LocatorService and BootLocatorService, each with its own id).
     */
    public static void startLocationForeground(Service service, int notificationId) {
        // Below O nothing is posted and the service is not moved to the foreground.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;
        String channelId = service.getString(R.string.notification_channel_location_id);
        NotificationChannel channel = new NotificationChannel(channelId,
                service.getString(R.string.notification_channel_location_name), NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(service.getString(R.string.notification_channel_location_description));
        ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        Notification notification = new NotificationCompat.Builder(service, channelId)
                .setSmallIcon(R.drawable.ic_location_on_black_24px)
                .setContentTitle(service.getString(R.string.location_utils_location_updating))
                .setOngoing(true)
                .build();
        try {
            // From Q, a foreground service using location must declare the location type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                service.startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            else
                service.startForeground(notificationId, notification);
        } catch (SecurityException e) {
            // Android 14 refuses a location service without a location permission.
            Log.d("NotificationHelper", service.getClass().getSimpleName() + ": not in the foreground: " + e);
        }
    }

    public void cancel() {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Does nothing when no notification with this id is showing.
        manager.cancel(NOTIFICATION_ID);
    }
}
