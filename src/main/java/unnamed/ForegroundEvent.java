package unnamed;

/**
 * Sent by ForegroundBackgroundListener when the app comes to the foreground (first activity
 * started).
 */
public class ForegroundEvent {
}
