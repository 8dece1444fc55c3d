/*
 * Background job that refreshes the device location through LocationRepository while running as
 * location-type foreground work. doWork first checks that location permissions are granted and the
 * GPS provider is on. It then promotes itself with getForegroundInfo, which gets its notification
 * from createNotification, and only after that calls updateLocation. A failed check or a
 * repository exception ends in failure. Other exceptions, such as one from setForeground, ask
 * WorkManager to retry.
 */
package com.galranix.cardiac.data.location

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.location.LocationManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.galranix.cardiac.R
import kotlin.random.Random
import repository.LocationRepository

class LocationWorker(
    private val context: Context,
    parameters: WorkerParameters,
    private val locationRepository: LocationRepository
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        try {
            // Check for permission

            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_DENIED ||
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_DENIED ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                        ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        ) == PackageManager.PERMISSION_DENIED)
            ) {
                // Any single denied permission ends the run. Background location is checked only
                // on Android 10 and above. This returns failure rather than retry, so no backoff
                // retry is scheduled.
                return Result.failure()
            }

            // Check that the GPS provider is enabled
            val locationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
            val isGPSEnabled =
                locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false

            // A null LocationManager also counts as GPS off and leads to failure.
            if (!isGPSEnabled ) {
                return Result.failure()
            }

            // Set the foreground info object to ensure the service is promoted to a foreground service
            setForeground(getForegroundInfo())

            // This inner catch turns repository errors into failure, so they never reach the outer
            // catch that would retry.
            try {
                // Attempt to update the location
                locationRepository.updateLocation()
            } catch (e: Exception) {
                // Log the exception and return failure if location update fails
                Log.e("LocationWorker", "Error while updating location", e)
                return Result.failure()
            }

            return Result.success()

        }
        catch (e:Exception){
            // Only exceptions thrown outside the inner try arrive here, and these are retried.
            Log.e("LocationWorker", "Error creating a service location", e)
            return Result.retry()
        }
    }

    /**
     * The notification id comes from Random.nextInt(), so each call may use a different id.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the location service type is passed for this foreground work.
            ForegroundInfo(
                Random.nextInt(),
                createNotification(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
            )
        } else {
            // Below Android 10 the type argument is 0, so no foreground service type is given.
            ForegroundInfo(
                Random.nextInt(),
                createNotification(),
                0
            )
        }
    }

    private fun createNotification(): Notification {
        // The same channel id is used by the builder and by the channel created below, so the
        // notification lands in that channel.
        val channelId = context.getString(R.string.notification_channel_location_id)
        val notificationBuilder = NotificationCompat.Builder(applicationContext, channelId)
        notificationBuilder.setContentTitle(context.getString(R.string.location_utils_location_updating))
            .setSmallIcon(R.drawable.ic_geolocated)

        // Create a notification channel if necessary (Android 8.0 and above)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8.0. Recreating an existing channel id on each run
            // updates it instead of adding a duplicate.
            val notificationManager =
                applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // IMPORTANCE_LOW makes the notification show without sound.
            val channel = NotificationChannel(
                context.getString(R.string.notification_channel_location_id),
                context.getString(R.string.notification_channel_location_name),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description =
                    context.getString(R.string.notification_channel_location_description)
            }
            notificationManager.createNotificationChannel(channel)
        }

        val notification = notificationBuilder.build()
        return notification
    }
}
