/*
 * Robolectric tests of the first launch of MainActivity: the splash fragment and consent dialog
 * come up, Agree moves on to UserMobActivity even when the first fetch fails, and Disagree
 * finishes the activity. TestServer is reset for each test and answers the first fetch with an
 * empty list unless a test replaces that reply.
 */
package com.mobile.android.taxnotification;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.mobile.android.taxnotification.fragment.SplashFragment;
import com.mobile.android.taxnotification.managers.MainActivity;
import com.mobile.android.taxnotification.managers.user.UserMobActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First run: splash, consent dialog, then the main screen or, on Disagree, the app closes. */
@RunWith(RobolectricTestRunner.class)
public class ConsentFlowTest {

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        TestServer.reply("api.example/search.php", "[]");
    }

    private Dialog launchToConsent(ActivityController<MainActivity> c) {
        c.setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Checks that the splash is in the register container and the consent dialog is up before
        // any button is pressed.
        assertTrue("splash shown", c.get().getSupportFragmentManager()
                .findFragmentById(R.id.register_container) instanceof SplashFragment);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("consent dialog shown", d);
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void agreeOpensTaxQueryWithFourteenSections() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        Dialog d = launchToConsent(c);
        d.findViewById(R.id.btn_agree).performClick();
        TestServer.settle();
        // Runs main-looper tasks that fall due within three seconds.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(UserMobActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(c.get().isFinishing());

        UserMobActivity main = Robolectric.buildActivity(UserMobActivity.class, next).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView drawer = main.findViewById(R.id.drawerList);
        // The drawer lists 14 sections.
        assertEquals(14, drawer.getAdapter().getItemCount());
        Toolbar toolbar = main.findViewById(R.id.toolbar_actionbar);
        assertEquals("Tax Query", toolbar.getTitle().toString());
    }

    @Test
    public void aServerErrorOnTheFirstFetchIsShownAndTheAppOpens() throws Exception {
        // An HTTP 500 for the first fetch, in place of the empty list from setUp.
        TestServer.reply("api.example/search.php", new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        launchToConsent(c).findViewById(R.id.btn_agree).performClick();
        TestServer.settle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("ERROR FETCHING DATA!!", ShadowToast.getTextOfLatestToast());
        assertEquals(UserMobActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeClosesAndAsksAgainNextLaunch() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        Dialog d = launchToConsent(c);
        d.findViewById(R.id.btn_disagree).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(c.get().isFinishing());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        c.pause().stop().destroy();

        // Clears the remembered dialog, so the second launch must show a new one; the old dialog
        // cannot pass its checks.
        ShadowDialog.reset();
        // Disagree is not remembered, so the consent dialog comes back on the next launch.
        launchToConsent(Robolectric.buildActivity(MainActivity.class));
    }
}
