/*
 * Drives UserMobActivity under Robolectric through its drawer sections, the ad page and the Back
 * key, checking toolbar titles, loaded URLs, started intents and toasts. launch builds the
 * activity and open selects a section, and each then advances the main looper 300 ms so work they
 * posted has run before views are read. The shadow WebView never calls the view's key listener, so
 * keyListener pulls that listener out of View's private fields by reflection and the test calls it
 * directly. Several tests launch more than once, and a later launch sees what an earlier one did,
 * such as whether the drawer was ever opened.
 */
package com.mobile.android.taxnotification;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.android.taxnotification.managers.user.AddWebViewActivity;
import com.mobile.android.taxnotification.managers.user.UserMobActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer sections without a server (PAN, email, about, ACCA, Like Us), the ad page and Back. */
@RunWith(RobolectricTestRunner.class)
public class NavigationAndScreensTest {

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due in that span,
     * so delayed posts and the double-Back window can run out.
     */
    private static void idle(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static UserMobActivity launch(Intent intent) {
        // setup() carries the activity through create, start, post-create, resume and visible in
        // one call.
        UserMobActivity a = Robolectric.buildActivity(UserMobActivity.class, intent).setup().get();
        idle(300);
        return a;
    }

    private static void open(UserMobActivity a, int section) {
        // The flag is passed as it stands, and the idle lets the work posted by the selection
        // finish before the title or views are checked.
        a.onNavigationDrawerItemSelected(section, false);
        idle(300);
    }

    /** The listener a real WebView calls from dispatchKeyEvent; the shadow WebView calls none. */
    private static android.view.View.OnKeyListener keyListener(android.view.View v) throws Exception {
        // mListenerInfo is View's private holder of its listeners, and mOnKeyListener is the key
        // listener kept inside it.
        java.lang.reflect.Field f = android.view.View.class.getDeclaredField("mListenerInfo");
        f.setAccessible(true);
        Object info = f.get(v);
        java.lang.reflect.Field k = info.getClass().getDeclaredField("mOnKeyListener");
        k.setAccessible(true);
        return (android.view.View.OnKeyListener) k.get(info);
    }

    private static String title(UserMobActivity a) {
        // getTitle returns a CharSequence, so toString lets assertEquals compare it with a plain
        // String.
        return ((Toolbar) a.findViewById(R.id.toolbar_actionbar)).getTitle().toString();
    }

    @Test
    public void drawerOpensByItselfUntilOpenedOnce() {
        UserMobActivity a = launch(null);
        DrawerLayout d = a.findViewById(R.id.drawer);
        // A first launch opens the drawer without any user action.
        assertTrue(d.isDrawerOpen(Gravity.START));
        // Closing the drawer from code does not count, so a fresh launch still opens it.
        d.closeDrawer(Gravity.START, false);
        assertTrue("still opens by itself", launch(null).<DrawerLayout>findViewById(R.id.drawer).isDrawerOpen(Gravity.START));
        // Once the drawer has been opened on one activity, a later launch leaves it shut, so that
        // fact outlives the activity that saw it.
        d.openDrawer(Gravity.START, false);
        assertFalse(launch(null).<DrawerLayout>findViewById(R.id.drawer).isDrawerOpen(Gravity.START));
    }

    @Test
    public void panSearchLoadsItsPageAndBackWalksItsHistory() throws Exception {
        UserMobActivity a = launch(null);
        open(a, 1);
        assertEquals("PAN Search", title(a));
        WebView web = a.findViewById(R.id.fragmentPanWebView);
        // Section 1 loads the PAN search page in its WebView with JavaScript turned on.
        assertEquals("http://web.ird.gov.np/etds/pan_details.php", web.getUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // History is built by hand: the start page, then a second page that is first passed
        // through the WebViewClient the way a tapped link would be.
        shadowOf(web).pushEntryToHistory(web.getUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://web.ird.gov.np/etds/x.php");
        shadowOf(web).pushEntryToHistory("http://web.ird.gov.np/etds/x.php");
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // With a page to go back to, Back on key up is consumed and the view returns to the start
        // page; the idle lets the go-back run.
        assertTrue(keyListener(web).onKey(web, KeyEvent.KEYCODE_BACK, up));
        idle(0);
        assertEquals("http://web.ird.gov.np/etds/pan_details.php", web.getUrl());
        // With only the start page left, Back is not consumed, so it falls through to the
        // activity.
        assertFalse(keyListener(web).onKey(web, KeyEvent.KEYCODE_BACK, up));
    }

    @Test
    public void askTaxExpertChecksFieldsThenSendsMailOrSaysNoClient() {
        UserMobActivity a = launch(null);
        open(a, 9);
        assertEquals("Email Us", title(a));
        EditText to = a.findViewById(R.id.editTextFrom);
        assertEquals("To:   info@example.com", to.getText().toString());
        // The prefilled To field carries exactly two ForegroundColorSpan ranges.
        assertEquals(2, ((Spanned) to.getText()).getSpans(0, to.length(), ForegroundColorSpan.class).length);
        ((EditText) a.findViewById(R.id.editTextTitle)).setText("VAT refund");
        // With a subject but an empty message, send shows the empty-field toast and starts
        // nothing.
        a.findViewById(R.id.action_send_message).performClick();
        assertEquals("Field cannot be empty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        ((EditText) a.findViewById(R.id.editTextMessage)).setText("How long?");
        // With both fields filled, send starts a chooser that wraps the mail intent; the body is
        // the message, two blank lines, then a sign-off.
        a.findViewById(R.id.action_send_message).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("VAT refund", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("How long?\n\n\n Email was sent from Fiscora app", mail.getStringExtra(Intent.EXTRA_TEXT));

        // checkActivities(true) makes the shadow application refuse intents that no activity
        // resolves, so the same send now shows the no-client message.
        shadowOf(a.getApplication()).checkActivities(true);
        a.findViewById(R.id.action_send_message).performClick();
        assertEquals(a.getString(R.string.error_message_email_noclient), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutAccaAndLikeUs() {
        UserMobActivity a = launch(null);
        open(a, 11);
        assertEquals("About Us", title(a));
        String[] about = a.getResources().getStringArray(R.array.aboutus);
        // About Us takes its text from the aboutus array: item 0 plus a newline as description,
        // contact_primary begins with item 1 and ends with item 2, and contact_secondary is item
        // 3.
        assertEquals(about[0] + "\n", ((TextView) a.findViewById(R.id.description)).getText().toString());
        String contact = ((TextView) a.findViewById(R.id.contact_primary)).getText().toString();
        assertTrue(contact.startsWith(about[1]) && contact.endsWith(about[2]));
        assertEquals(about[3], ((TextView) a.findViewById(R.id.contact_secondary)).getText().toString());
        open(a, 13);
        assertEquals("ACCA INFO", title(a));

        open(a, 12);
        // With the app not installed, section 12 opens the web address.
        assertEquals("https://www.facebook.com/examplepage", shadowOf(a).getNextStartedActivity().getDataString());
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        // After a package with this name is installed through the shadow package manager, the same
        // section starts a URI with the fb scheme instead.
        shadowOf(a.getPackageManager()).installPackage(fb);
        open(a, 12);
        assertEquals("fb", shadowOf(a).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void adPageShowsFallbackOrGivenWebLink() {
        UserMobActivity a = launch(null);
        // Tapping gifImageView starts AddWebViewActivity, and building that activity from the same
        // intent shows what it loads.
        a.findViewById(R.id.gifImageView).performClick();
        Intent ad = shadowOf(a).getNextStartedActivity();
        assertEquals(AddWebViewActivity.class.getName(), ad.getComponent().getClassName());
        AddWebViewActivity page = Robolectric.buildActivity(AddWebViewActivity.class, ad).setup().get();
        // With no WEB_LINK extra, the page loads its fallback address and shows the fallback
        // title.
        assertEquals("http://www.accaglobal.com/gb/en.html", page.<WebView>findViewById(R.id.activityWebiew).getUrl());
        assertEquals("ACCA", page.<Toolbar>findViewById(R.id.toolbar_actionbar).getTitle().toString());

        // The same intent is reused, so each putExtra replaces the last value; an ftp link still
        // gets the fallback, while an https link is loaded and titled Web Link.
        ad.putExtra("WEB_LINK", "ftp://ird.example/budget");
        page = Robolectric.buildActivity(AddWebViewActivity.class, ad).setup().get();
        assertEquals("http://www.accaglobal.com/gb/en.html", page.<WebView>findViewById(R.id.activityWebiew).getUrl());
        ad.putExtra("WEB_LINK", "https://ird.example/budget");
        page = Robolectric.buildActivity(AddWebViewActivity.class, ad).setup().get();
        assertEquals("https://ird.example/budget", page.<WebView>findViewById(R.id.activityWebiew).getUrl());
        assertEquals("Web Link", page.<Toolbar>findViewById(R.id.toolbar_actionbar).getTitle().toString());
        // Back on this page finishes the activity.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void backReturnsToTaxQueryAndExitsOnSecondPressWithinOneAndAHalfSeconds() {
        UserMobActivity a = launch(null);
        // The first launch opens the drawer, so it is closed first and the Back presses below
        // reach the sections.
        a.<DrawerLayout>findViewById(R.id.drawer).closeDrawer(Gravity.START, false);
        open(a, 11);
        // Back from About Us returns to Tax Query.
        a.onBackPressed();
        idle(300);
        assertEquals("Tax Query", title(a));
        // Back on Tax Query asks for a second press instead of finishing.
        a.onBackPressed();
        assertEquals("Press Again to Exit !!", ShadowToast.getTextOfLatestToast());
        // After 1600 ms the 1.5 s window has passed, so this press counts as a new first press and
        // the activity stays.
        idle(1600);
        a.onBackPressed();
        assertFalse("too late: asks again", a.isFinishing());
        // 1000 ms after the last press is inside its window, so this press finishes the activity.
        idle(1000);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void refreshIconTurnsWhileLoading() {
        UserMobActivity a = launch(null);
        MenuItem refresh = shadowOf(a).getOptionsMenu().findItem(R.id.action_refresh);
        // Loading puts an action view with a running animation on the refresh item, and when
        // loading ends the action view is removed.
        a.onLoadingChanged(true);
        assertNotNull(refresh.getActionView().getAnimation());
        a.onLoadingChanged(false);
        assertNull(refresh.getActionView());
    }

    @Test
    public void notificationExtrasOpenTheirSections() {
        Intent i = new Intent().putExtra("message", "notice_board");
        // The message extra picks the opening section: notice_board opens Notice Board and tips
        // opens News, and a FEEDS extra, here x, also opens Notice Board.
        assertEquals("Notice Board", title(launch(i)));
        assertEquals("News", title(launch(new Intent().putExtra("message", "tips"))));
        assertEquals("Notice Board", title(launch(new Intent().putExtra("FEEDS", "x"))));
    }
}
