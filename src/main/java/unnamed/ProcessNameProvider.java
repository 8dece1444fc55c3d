/*
 * Returns the current process name from Application.getProcessName, with a Kotlin null check that
 * throws when the name is null.
 */
package unnamed;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

public final class ProcessNameProvider {
    public static final ProcessNameProvider INSTANCE = new ProcessNameProvider();

    public final String processName() {
        String processName = Application.getProcessName();
        Intrinsics.checkNotNullExpressionValue(processName, "getProcessName()");
        return processName;
    }
}
