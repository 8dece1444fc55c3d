/*
 * Locks the screen to portrait and listens for network and location-provider changes through two
 * injected listeners. It then draws edge-to-edge Compose content, passing the logged-in user's
 * role to the navigation host. The registrations made in onCreate are undone in onDestroy, so the
 * two methods must stay paired.
 */
package com.galranix.cardiac

import android.content.Context
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat
import androidx.hilt.navigation.compose.hiltViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import location.LocationProviderStatusReceiver
import network.NetworkAvailabilityCallback

@AndroidEntryPoint
class MainActivity : ComponentActivity() {
    @Inject lateinit var locationProviderStatusReceiver: LocationProviderStatusReceiver
    @Inject lateinit var networkAvailabilityCallback: NetworkAvailabilityCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        // Hilt fills the injected fields during this call, so they must not be used before it.
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Register network connectivity listener
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No transports or capabilities are added, so the request keeps the builder's defaults
        // instead of narrowing to one network type.
        val networkRequest = NetworkRequest.Builder()
            .build()

        connectivityManager.registerNetworkCallback(networkRequest, networkAvailabilityCallback)

        // Register receiver for location providers status changes
        val intentFilter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
        registerReceiver(locationProviderStatusReceiver, intentFilter)

        // Content draws behind the system bars, so composables must apply window insets
        // themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            CardiacMobileAppTheme {
                Surface(modifier = Modifier.fillMaxSize()) {
                    val viewModel: MainViewModel = hiltViewModel()
                    // The role is read each time this block composes and is handed to AppNavHost.
                    val userRole = viewModel.getLoggedUserRole()
                    AppNavHost(userRole)
                }
            }
        }
    }

    override fun onDestroy() {
        // Unregistering throws if the receiver or callback was never registered, so onCreate must
        // have finished both registrations.
        super.onDestroy()
        unregisterReceiver(locationProviderStatusReceiver)
        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .unregisterNetworkCallback(networkAvailabilityCallback)
    }
}
