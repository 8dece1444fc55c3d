package unnamed;

import android.os.Bundle;

/**
 * The training-state step (TrainingState): told once the account has been saved as untrained.
 */
public interface TrainingStateListener extends LifecycleProvider {

    void onSessionReady(Bundle args);
}
