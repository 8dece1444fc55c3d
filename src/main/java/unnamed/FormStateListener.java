package unnamed;

import android.os.Bundle;

/**
 * A screen whose form takes back its values from a saved state (savedInstanceState or a state
 * Bundle handed back to the screen).
 */
public interface FormStateListener {

    void onRestoreFormState(Bundle savedState);
}
