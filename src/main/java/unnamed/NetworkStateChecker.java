/*
 * Reports whether the active network is connected, using the ConnectivityManager obtained from the
 * runtime's context; a missing manager, a SecurityException or missing network info all give
 * false.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkStateChecker extends RuntimeComponent {
    public final boolean isNetworkConnected() {
        // Runs the base class's initialization check before the context is used.
        this.checkInitialized();
        final NetworkInfo activeNetworkInfo = null;
        final ConnectivityManager connectivityManager = (ConnectivityManager)runtime.getContext().getSystemService("connectivity");
        ConnectivityManager connectivityManager2;
        if (connectivityManager != null) {
            connectivityManager2 = connectivityManager;
        }
        else {
            connectivityManager2 = null;
        }
        NetworkInfo activeNetworkInfo2 = activeNetworkInfo;
        if (connectivityManager2 != null) {
            try {
                activeNetworkInfo2 = connectivityManager2.getActiveNetworkInfo();
            }
            catch (SecurityException ex) {
                activeNetworkInfo2 = activeNetworkInfo;
            }
        }
        return activeNetworkInfo2 != null && activeNetworkInfo2.isConnected();
    }

    public NetworkStateChecker(final ComponentRegistry registry) {
        super(registry);
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }
}
