/*
 * Countdown for the intervention dialog that writes the time since the alert into the dialog each
 * second and tells the presenter when the countdown ends. It reads and writes the dialog's
 * presenter and mTimeSince fields directly.
 */
package com.galranix.cardiac.core.screens.firstresponder.intervention.engagement_dialog.view;

import com.galranix.cardiac.R;

public class TimeSinceTimer extends InterventionDialog.AlertCountdown {

    final InterventionDialog dialog;

    public TimeSinceTimer(InterventionDialog interventionDialog, long milliSeconds, long secondsSinceStarted) {
        // AlertCountdown is an inner class of InterventionDialog, so its constructor needs an
        // enclosing instance, supplied by this qualified super call.
        interventionDialog.super(milliSeconds, secondsSinceStarted);
        dialog = interventionDialog;
    }

    @Override
    public void onExpired() {
        dialog.presenter.onTimeExpired();
    }

    @Override
    public void onElapsedSeconds(int seconds) {
        // Under a minute shows seconds only: 45 gives "45s". From 60 on it shows minutes and the
        // leftover seconds: 125 gives 2 and 125 - 120, so "2m 5s".
        if (seconds < 60) {
            dialog.mTimeSince.setText(dialog.getString(R.string.time_since_alert) + " " + String.valueOf(seconds) + "s");
        }else {
            int timeReduced = seconds / 60;
            dialog.mTimeSince.setText(dialog.getString(R.string.time_since_alert) + " " + String.valueOf(timeReduced) + "m " + String.valueOf(seconds - timeReduced * 60) + "s");
        }
    }
}
