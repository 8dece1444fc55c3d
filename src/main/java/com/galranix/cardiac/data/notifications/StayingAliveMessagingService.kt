package com.galranix.cardiac.data.notifications

import channels.NotificationChannels

import notifications.StayingAliveMessagingServiceInjector

import alerts.AlertStore

import di.ServiceComponentImpl

import repository.MessageRepository

import notifier.Notifier

import dagger.hilt.android.internal.managers.ServiceComponentManager

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.util.Log

import dagger.hilt.internal.GeneratedComponentManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.galranix.cardiac.AlertActivity
import com.galranix.cardiac.R

import androidx.core.app.NotificationCompat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Dependencies are pulled from the Hilt singleton component by hand in onCreate, so the fields
 * stay null until onCreate has run.
 */
class StayingAliveMessagingService : FirebaseMessagingService(), GeneratedComponentManager<Any> {

    var messageRepository: MessageRepository? = null
    var alertStore: AlertStore? = null
    var notifier: Notifier? = null

    /**
     * Double-checked locking with the volatile componentHolder means only one
     * ServiceComponentManager is ever created, even when several threads call this at once.
     */
    override fun generatedComponent(): Any {
        if (componentHolder == null) {
            synchronized(lock) {
                if (componentHolder == null) {
                    componentHolder = ServiceComponentManager(this)
                }
            }
        }
        return componentHolder!!.generatedComponent()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d("Push notification received", remoteMessage.data.toString())

        // Message handling runs on the IO dispatcher, off the main thread. If notifier is still
        // null, the message is dropped without being handled.
        CoroutineScope(Dispatchers.IO).launch {
            notifier?.handleMessage(this@StayingAliveMessagingService, remoteMessage)
        }
    }

    override fun onNewToken(token: String) {
        Log.i("MessagingService", "FCM TOKEN refreshed")
        CoroutineScope(Dispatchers.IO).launch {
            messageRepository?.sendToken(token)
        }
    }

    override fun onCreate() {
        // The injected flag makes the providers get read only once per service instance.
        if (!injected) {
            injected = true
            // Pull the dependencies from the singleton component once, on first creation
            val singletonComponent =
                (generatedComponent() as StayingAliveMessagingServiceInjector as ServiceComponentImpl).singletonComponent
            messageRepository = singletonComponent.messageRepositoryProvider.get()
            singletonComponent.preferencesManagerProvider.get()
            alertStore = singletonComponent.alertStoreProvider.get()
            notifier = singletonComponent.notifierProvider.get()
            singletonComponent.settingsRepositoryProvider.get()
            singletonComponent.userRepositoryProvider.get()
        }
        // Fields are assigned before super.onCreate(), so they are set before the base service
        // starts.
        super.onCreate()
    }

    fun buildAlertNotification(priority: Int, contentText: Int, data: Map<String, String>): NotificationCompat.Builder {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val soundUri = Uri.parse("android.resource://$packageName/${R.raw.amberhighalert}")
        val alertIntent = Intent(this, AlertActivity::class.java)
        alertIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Hand the push payload over to the alert screen
        data.map { (key, value) -> alertIntent.putExtra(key, value) }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any earlier pending intent for
        // AlertActivity and replaces its extras with this payload.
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
            NotificationChannels.prepareChannel()
            val notificationChannel: NotificationChannel = NotificationChannels.createChannel(getString(R.string.notification_channel_id), getString(R.string.notification_channel_name))
            notificationChannel.setSound(sound, AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
            notificationChannel.description = getString(R.string.notification_channel_desc)
            NotificationChannels.configureChannel(notificationChannel)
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
            NotificationChannels.prepareChannel()
            val notificationChannel =
                NotificationChannels.createChannel(
                    getString(R.string.foreground_service_id),
                    getString(R.string.app_name)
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

    var injected = false
    val lock = Any()

    @Volatile
    var componentHolder: ServiceComponentManager? = null
}
