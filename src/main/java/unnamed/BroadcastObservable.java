package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import io.reactivex.Observable;

/**
 * Broadcasts as a stream: a receiver is registered for the filter on subscribe, emits each
 * matching Intent, and is unregistered on dispose.
 */
public class BroadcastObservable {

    public static Observable<Intent> fromIntentFilter(Context context, IntentFilter filter) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return Observable.create(emitter -> {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    emitter.onNext(intent);
                }
            };
            // The broadcasts come from the app itself, so the receiver is not exported (Android 13
            // and later want it said).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(receiver, filter);
            }
            emitter.setCancellable(() -> appContext.unregisterReceiver(receiver));
        });
    }
}
