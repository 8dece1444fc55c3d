package unnamed;

/**
 * Told by TimerView when its countdown reaches zero (the resend-code row, TimerButton).
 */
public interface TimerListener {

    void onTimerFinished();
}
