/*
 * Builds the Info activity with different extras, reads the message of the alert it shows, taps OK
 * and checks what follows. With stored text, that text is shown and the activity finishes without
 * starting anything. With LAUNCH_APP and no text, the worker message is shown and MainActivity is
 * started. showAndConfirm() holds the shared steps and leaves the activity in the info field for
 * the assertions after it.
 */
package com.galranix.cardiac.core.screens.info.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.main.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppContainer;

/** The information message, and what its OK does for each way it is opened. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    /**
     * Set by showAndConfirm(), so tests read it only after that call.
     */
    Info info;

    /** Opens Info with these extras, answers OK; returns the text the dialog showed. */
    String showAndConfirm(Intent intent) throws Exception {
        info = Robolectric.buildActivity(Info.class, intent).setup().get();
        Host.run(100);
        // The latest alert dialog is the one Info opened during setup.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        String shown = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The dialog must not be cancelable, which leaves OK as the way out.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A longer run than after opening, before the caller checks finishing and started
        // activities.
        Host.run(300);
        return shown;
    }

    @Test
    public void storedTextIsShownAndOkClosesTheTask() throws Exception {
        // Opened over the app of a user not signed up, whose first screen is the tunnel.
        ((AppContainer) RuntimeEnvironment.getApplication()).getAppState().settings.markFirstAppLaunchDone();
        // MainActivity is launched first so Info opens over a running app.
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Info.class);
        intent.putExtra("EXTRA_TEXT", "Line one\nLine two");

        // Uses contains rather than equals because the dialog may show more than the stored text,
        // but the newline must survive.
        assertTrue(showAndConfirm(intent).contains("Line one\nLine two"));
        assertTrue(info.isFinishing());
        // Null means OK started no activity.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void notificationWithoutTextShowsTheWorkerMessageAndOpensTheApp() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Info.class);
        // LAUNCH_APP is set with no EXTRA_TEXT, which is the notification case.
        intent.putExtra("LAUNCH_APP", 1);

        String shown = showAndConfirm(intent);
        assertTrue(shown.contains(info.getString(R.string.notification_worker_msg)));
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
