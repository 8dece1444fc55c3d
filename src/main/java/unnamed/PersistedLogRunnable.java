/*
 * Writes one log line into the persisted LogStore. On first use it fills the host's environment
 * code and version code, then builds "2", a level character, the environment code, the version
 * code, ":" and the formatted message, and cuts the result to 1024 characters before storing it
 * with the value 1. If the persisted config is not initialized, it writes a notice to the Android
 * log instead.
 */
package unnamed;

import android.util.Log;

public final class PersistedLogRunnable implements Runnable {
    /**
     * Position in "01VDIWEA?", so it must be between 0 and 8; any other value makes charAt throw
     * StringIndexOutOfBoundsException.
     */
    public final int index;
    public final String message;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final MeasurementLogger host;

    public PersistedLogRunnable(final MeasurementLogger host, final int index, final String message, final Object arg1, final Object arg2, final Object arg3) {
        this.host = host;
        this.index = index;
        this.message = message;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final void run() {
        final PersistedConfig config = this.host.runtime.getPersistedConfig();
        if (config.isInitialized()) {
            // '\0' means the code is not set yet; it is set once, to 'C' when the config is
            // enabled and to 'c' otherwise.
            if (MeasurementLogger.getEnvironmentCode(this.host) == '\0') {
                if (this.host.runtime.getConfig().isEnabled()) {
                    MeasurementLogger logger = this.host;
                    this.host.runtime.prepare();
                    MeasurementLogger.setEnvironmentCode(logger, 'C');
                }
                else {
                    MeasurementLogger logger = this.host;
                    this.host.runtime.prepare();
                    MeasurementLogger.setEnvironmentCode(logger, 'c');
                }
            }
            // A negative value means unset; the config is refreshed and the code fixed at 77000.
            if (MeasurementLogger.getVersionCode(this.host) < 0L) {
                this.host.runtime.getConfig().refresh();
                MeasurementLogger.setVersionCode(this.host, 77000L);
            }
            final char levelChar = "01VDIWEA?".charAt(this.index);
            final char environmentCode = MeasurementLogger.getEnvironmentCode(this.host);
            final long versionCode = MeasurementLogger.getVersionCode(this.host);
            final String formatted = MeasurementLogger.formatMessage(true, this.message, this.arg1, this.arg2, this.arg3);
            final StringBuilder sb = new StringBuilder("2");
            sb.append(levelChar);
            sb.append(environmentCode);
            sb.append(versionCode);
            sb.append(":");
            sb.append(formatted);
            String s = sb.toString();
            // For example, a 1,100-character line keeps only its first 1,024 characters.
            if (s.length() > 1024) {
                s = s.substring(0, 1024);
            }
            final LogStore logStore = config.logStore;
            // With no store the line is dropped without any notice.
            if (logStore != null) {
                logStore.put(s, 1L);
            }
        }
        else {
            // Priority 6 is Log.ERROR.
            Log.println(6, this.host.getTag(), "Persisted config not initialized. Not logging error/warn");
        }
    }
}
