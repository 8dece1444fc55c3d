/*
 * Returns the context's no-backup files directory through one shared instance, with Kotlin null
 * checks on both the argument and the result.
 */
package unnamed;

import android.content.Context;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class NoBackupDirProvider {

    public static final NoBackupDirProvider INSTANCE = new NoBackupDirProvider();

    public final File getNoBackupDir(final Context pContext) {
        Intrinsics.checkNotNullParameter(pContext, "context");
        final File noBackupFilesDir = pContext.getNoBackupFilesDir();
        Intrinsics.checkNotNullExpressionValue(noBackupFilesDir, "context.noBackupFilesDir");
        return noBackupFilesDir;
    }

}
