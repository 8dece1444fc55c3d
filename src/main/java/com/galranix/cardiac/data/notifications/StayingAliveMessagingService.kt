package com.galranix.cardiac.data.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.galranix.cardiac.R
import com.galranix.cardiac.core.screens.firstresponder.intervention.engagement_dialog.view.InterventionDialog

import io.reactivex.Observable

import unnamed.AppContainer
import unnamed.RxTools

import androidx.core.app.NotificationCompat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The app's push handler (declared in the manifest with the MESSAGING_EVENT filter). An alert goes
 * to the Java app's locator service (Application.startLocatorService), which checks the distance
 * and shows the alert; a device connection test is told to the screen waiting for it; a new token
 * is sent to the server for the account.
 */
class StayingAliveMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d("Push notification received", remoteMessage.data.toString())

        // Message handling runs on the IO dispatcher, off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            handleMessage(remoteMessage.data)
        }
    }

    override fun onNewToken(token: String) {
        Log.i("MessagingService", "FCM TOKEN refreshed")
        CoroutineScope(Dispatchers.IO).launch {
            sendToken(token)
        }
    }

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * A push with an "alertId" is an alert; one with an "idTestConnection" answers the connection
     * test started by the sign-up or the profile (TestDevice / MyProfile wait for this broadcast,
     * sent inside the app only, and read the test's id under "alertId").
     */
    fun handleMessage(data: Map<String, String>) {
        val app = application as AppContainer
        val testConnection = data["idTestConnection"]
        if (data["alertId"] != null) {
            app.startLocatorService(alertBundle(data))
        } else if (testConnection != null) {
            val intent = Intent("samaritain.signup.test.INTENT_ACTION")
            intent.setPackage(packageName)
            intent.putExtra("alertId", testConnection.toLongOrNull() ?: 0L)
            sendBroadcast(intent)
        }
    }

    /**
     * A push carries text only; LocatorService, the alert dialog and the alert map modes read
     * these values typed: radius (km) as float, positions as double, the alert's id as long, its
     * type and flags as int. Any other field (address, accuracy, alertDate, alertTime, waypointId,
     * waypointAddress...) stays text, as does a value that does not parse.
     */
    fun alertBundle(data: Map<String, String>): Bundle {
        val bundle = Bundle()
        for ((key, value) in data) {
            when (key) {
                "radius" -> value.toFloatOrNull()?.let { bundle.putFloat(key, it) } ?: bundle.putString(key, value)
                "lat", "lon", "waypointLat", "waypointLon" ->
                    value.toDoubleOrNull()?.let { bundle.putDouble(key, it) } ?: bundle.putString(key, value)
                "alertId" -> value.toLongOrNull()?.let { bundle.putLong(key, it) } ?: bundle.putString(key, value)
                "alertType", "testMode", "notTrained" ->
                    value.toIntOrNull()?.let { bundle.putInt(key, it) } ?: bundle.putString(key, value)
                else -> bundle.putString(key, value)
            }
        }
        return bundle
    }

    /**
     * As the Java app does (RxTools.sendFcmTokenToServer: stored, then sent for the account); before
     * sign-up there is no account yet and the token goes under MainActivity's sign-up id.
     */
    fun sendToken(token: String) {
        val app = application as AppContainer
        val udid = app.getAppState().account.getUdid() ?: "tmpSignup-DEVICE_ID"
        @Suppress("UNCHECKED_CAST")
        (RxTools.sendFcmTokenToServer(app, udid, token) as Observable<Any>).subscribe(
            { Log.d("MessagingService", "token sent") },
            { error -> Log.d("MessagingService", "token not sent: $error") }
        )
    }

    fun buildAlertNotification(priority: Int, contentText: Int, data: Map<String, String>): NotificationCompat.Builder {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val soundUri = Uri.parse("android.resource://$packageName/${R.raw.amberhighalert}")
        val alertIntent = Intent(this, InterventionDialog::class.java)
        alertIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Hand the push payload over to the alert screen
        data.map { (key, value) -> alertIntent.putExtra(key, value) }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any earlier pending intent for
        // InterventionDialog and replaces its extras with this payload.
        val alertPendingIntent = PendingIntent.getActivity(
            this,
            0,
            alertIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Channels exist only from API 26. Once a channel is created, its sound cannot be changed
        // by creating it again under the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val sound: Uri = Uri.parse("android.resource://$packageName/${R.raw.amberhighalert}")
            val notificationChannel: NotificationChannel = NotificationChannel(getString(R.string.notification_channel_id), getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.setSound(sound, AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
            notificationChannel.description = getString(R.string.notification_channel_desc)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        val builder = NotificationCompat.Builder(this, getString(R.string.notification_channel_id))
        builder.setContentTitle(getString(R.string.cpr_needed))
        builder.setContentText(getString(contentText))
        builder.setPriority(priority)
        builder.setSmallIcon(R.drawable.icon_notification)
        builder.setCategory(Notification.CATEGORY_ALARM)
        builder.setAutoCancel(true)
        // The builder's priority and sound only take effect below API 26. From API 26 the
        // channel's settings apply.
        builder.setSound(soundUri)

        builder.setContentIntent(alertPendingIntent)
        // The notification times out after 1200000 ms, which is 20 minutes.
        builder.setTimeoutAfter(1200000)

        return builder
    }

    /**
     * The Intent passed as context is launched on tap. channelId is shown as the content text, and
     * type is used as the priority.
     */
    fun buildNotification(
        type: Int,
        channelId: String,
        context: Intent,
    ): NotificationCompat.Builder {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val pendingIntent = PendingIntent.getActivity(
            this, 0,
            context,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel(
                    getString(R.string.foreground_service_id),
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            notificationChannel.description = getString(R.string.foreground_channel_id)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        val builder =
            NotificationCompat.Builder(this, getString(R.string.foreground_service_id))
        builder.setContentTitle(getString(R.string.online_service))
        builder.setContentText(channelId)
        builder.setPriority(type)
        builder.setSmallIcon(R.drawable.icon_notification)
        builder.setAutoCancel(true)
        builder.setContentIntent(pendingIntent)

        return builder
    }
}
