package com.galranix.cardiac.core.screens.firstresponder.info.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;

import com.galranix.cardiac.Application;
import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.CardAction;
import com.galranix.cardiac.main.view.widgets.bottom_sheet.CustomBottomNav;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** What a first responder is - the questions and their answers, and the way to sign up. */
@RunWith(RobolectricTestRunner.class)
public class FirstResponderInfoTest {

    @Rule
    public final TestRule backend = Host.backend(s -> { });

    @Test
    public void aNewUserReadsTheAnswersThenGoesToSignUp() throws Exception {
        Application app = Host.app();
        app.getAppState().settings.markFirstAppLaunchDone();
        Host.allowLocation(Host.LAT, Host.LON);
        Activity activity = Host.openApp();
        // The tunnel's close button leads a new user to the map, where the bottom bar is.
        activity.findViewById(R.id.closeButton).performClick();
        Host.run(300);
        Host.readyMaps(activity);
        // buttons[2] is the third button; the click goes to its itemLayout, and run(300) lets the
        // navigation settle before the screen is read.
        Host.find(activity.getWindow().getDecorView(), CustomBottomNav.class).get(0).buttons[2].itemLayout.performClick();
        Host.run(300);

        FirstResponderInfo info = (FirstResponderInfo) app.getNavigator().getCurrentScreen();
        LinearLayout questions = info.questionsLayout;
        assertEquals(3, questions.getChildCount());
        // Index 1 is the second question, so its dialog must show tunnel_4_answer_2.
        questions.getChildAt(1).performClick();
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.tunnel_4_answer_2), shadowOf(answer).getMessage().toString());

        Host.tap(Host.find(info.getView(), CardAction.class).get(0).wrapper);
        Host.run(300);
        // screenOf maps the screen key to its class, which is compared with the current screen's
        // class.
        assertEquals(Host.screenOf("FRAGMENT_FIRST_RESPONDER_PHONE_NUMBER"), app.getNavigator().getCurrentScreen().getClass());
    }
}
