package unnamed;

/**
 * Sent by ForegroundBackgroundListener when the app goes to the background (last activity
 * stopped).
 */
public class BackgroundEvent {
}
