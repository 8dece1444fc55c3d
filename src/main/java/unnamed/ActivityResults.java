package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

/**
 * Starts an activity (or an IntentSender such as a settings-resolution dialog) for a result and
 * hands the result over as an Observable that emits once and completes. Built on the activity's
 * ActivityResultRegistry, so it can be called at any time, not only before the activity starts.
 */
public final class ActivityResults {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    public final Activity activity;

    private ActivityResults(Activity activity) {
        this.activity = activity;
    }

    public static ActivityResults from(Activity activity) {
        return new ActivityResults(activity);
    }

    public static ActivityResults with(Activity activity) {
        return new ActivityResults(activity);
    }

    /** For a fragment the result comes back through its host activity's registry. */
    public static ActivityResults of(Fragment fragment) {
        return new ActivityResults(fragment.requireActivity());
    }

    public Observable<ActivityResult> start(Intent intent) {
        return launchFor(new ActivityResultContracts.StartActivityForResult(), intent);
    }

    public Observable<ActivityResult> launch(Intent intent) {
        return start(intent);
    }

    /**
     * Same arguments as Activity.startIntentSenderForResult after the request code.
     */
    public Observable<ActivityResult> startIntentSender(IntentSender intentSender, Intent fillInIntent,
                                                        int flagsMask, int flagsValues, int extraFlags) {
        IntentSenderRequest.Builder builder = new IntentSenderRequest.Builder(intentSender)
                .setFlags(flagsValues, flagsMask);
        if (fillInIntent != null)
            builder.setFillInIntent(fillInIntent);
        return launchFor(new ActivityResultContracts.StartIntentSenderForResult(), builder.build());
    }

    private <I> Observable<ActivityResult> launchFor(
            androidx.activity.result.contract.ActivityResultContract<I, ActivityResult> contract, I input) {
        return Observable.create(emitter -> {
            if (!(activity instanceof ComponentActivity)) {
                emitter.onError(new IllegalStateException("Results need a ComponentActivity: " + activity));
                return;
            }
            ActivityResultRegistry registry = ((ComponentActivity) activity).getActivityResultRegistry();
            String key = "ActivityResults#" + NEXT_KEY.getAndIncrement();
            ActivityResultLauncher<I> launcher = registry.register(key, contract, result -> {
                emitter.onNext(result);
                emitter.onComplete();
            });
            // Completing or disposing the stream unregisters the launcher.
            emitter.setCancellable(launcher::unregister);
            launcher.launch(input);
        });
    }
}
