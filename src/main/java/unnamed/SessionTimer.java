package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.Clock;

public final class SessionTimer {

	public final Clock clock;
	public long timestamp;

	public SessionTimer( Clock timeSource ) {
		Preconditions.checkNotNull( timeSource );
		clock = timeSource;
	}

	public final void reset() {
		timestamp = 0;
	}

	public final void start() {
		timestamp = clock.elapsedRealtime();
	}

	// True when never started or at least timeout milliseconds have passed since start
	public final boolean isExpired( long timeout ) {
		// Zero doubles as the not-started marker, so a start() that reads exactly 0 also counts as
		// expired.
		if ( timestamp == 0 ) {
			return true;
		}
		return ( clock.elapsedRealtime() - timestamp ) >= timeout;
	}

}
