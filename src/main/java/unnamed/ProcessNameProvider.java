package unnamed;

import android.app.Application;

public final class ProcessNameProvider {
    public static final ProcessNameProvider INSTANCE = new ProcessNameProvider();

    public final String processName() {
        // Application.getProcessName exists only from API 28, so older devices must not reach this
        // call.
        String processName = Application.getProcessName();
        NullChecks.checkNotNullValue(processName, "getProcessName()");
        return processName;
    }
}
