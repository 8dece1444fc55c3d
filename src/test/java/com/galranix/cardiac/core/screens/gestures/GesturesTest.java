/*
 * Drives the gestures screen through MainActivity and checks its steps menu. The menu holds one
 * row per step, each row opens its step screen and Back returns to the menu. The first step's
 * video starts a view intent for the stored link. The card's Next action then walks CallMain,
 * Massage, Defibrillate and Wait in that order. screen() reads the navigator's current screen, so
 * each assertion sees whatever the last navigation left shown, and next() needs app to be set by
 * the test first.
 */
package com.galranix.cardiac.core.screens.gestures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.galranix.cardiac.Host;
import com.galranix.cardiac.R;
import com.galranix.cardiac.core.screens.aed.add.view.widget.CardAction;
import com.galranix.cardiac.core.screens.gestures.view.CallMain;
import com.galranix.cardiac.core.screens.gestures.view.Defibrillate;
import com.galranix.cardiac.core.screens.gestures.view.Massage;
import com.galranix.cardiac.core.screens.gestures.view.Wait;
import com.galranix.cardiac.core.screens.gestures.view.hands_position.view.HandsPosition;
import com.galranix.cardiac.core.tools.view.VideoView;
import com.galranix.cardiac.main.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import unnamed.AppContainer;

/** The life-saving gestures - the steps menu and each step's screen in the code's order. */
@RunWith(RobolectricTestRunner.class)
public class GesturesTest {

    /**
     * Set by the test before screen() or next() run, since both reach the navigator through it.
     */
    AppContainer app;

    Fragment screen() {
        return app.getNavigator().getCurrentScreen();
    }

    /** The step card's Next action (it ignores taps less than a second apart). */
    Fragment next() throws Exception {
        // Moving the main looper clock two seconds passes the one-second guard between taps, so
        // two next() calls in a row both register.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only the first CardAction found on the screen is tapped, and the click goes to its
        // wrapper view.
        Host.find(screen().getView(), CardAction.class).get(0).wrapper.performClick();
        Host.run(100);
        return screen();
    }

    @Test
    public void eachStepOpensItsScreenAndNextFollowsTheGesturesOrder() throws Exception {
        app = (AppContainer) RuntimeEnvironment.getApplication();
        // Marks the first launch done so the app is past its first-launch setup before
        // MainActivity starts.
        app.getAppState().settings.markFirstAppLaunchDone();
        MainActivity activity = (MainActivity) Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        app.getNavigator().showScreen("FRAGMENT_GESTURES");
        Host.run(100);

        LinearLayout rows = screen().getView().findViewById(R.id.mainLayout);
        Class<?>[] steps = {CallMain.class, Massage.class, Defibrillate.class, Wait.class};
        // The menu must hold exactly one row per step, because the loop relies on row i matching
        // steps[i].
        assertEquals(steps.length, rows.getChildCount());
        for (int i = 0; i < steps.length; i++) {
            rows.getChildAt(i).performClick();
            Host.run(100);
            assertEquals(steps[i], screen().getClass());
            // Back after each step shows the menu again, so the next row's click starts from it.
            app.getNavigator().handleBackPress();
            Host.run(100);
        }

        rows.getChildAt(0).performClick();
        Host.run(100);
        Host.find(screen().getView(), VideoView.class).get(0).performClick();
        // Other activities may be started before the video, so the loop skips ahead to the first
        // ACTION_VIEW intent; if none is found, video is null and getDataString fails.
        Intent video = shadowOf(activity).getNextStartedActivity();
        while (video != null && !Intent.ACTION_VIEW.equals(video.getAction())) video = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.video_reconnaitre), video.getDataString());

        assertTrue(next() instanceof Massage);
        screen().getView().findViewById(R.id.btnHandPosition).performClick();
        Host.run(100);
        // The hands-position gallery is expected to hold three pages.
        assertEquals(3, ((HandsPosition) screen()).gallery.viewPager.getAdapter().getCount());
        app.getNavigator().handleBackPress();
        Host.run(100);
        // Back from the hands position leaves Massage shown, so next() moves on to Defibrillate.
        assertTrue(next() instanceof Defibrillate);
        assertTrue(next() instanceof Wait);
    }
}
