/*
 * Drives the server-backed list sections of UserMobActivity through its navigation drawer, with
 * replies set up on the test server. Each list test selects a drawer index, waits for the fetch,
 * reads MessageRowItem rows from the ListView, and opens a row's detail in ItemDetailMobActivity
 * from the intent the list started. Several tests also check what UserDataProvider's tables keep
 * between fetches. The download tests run DownloadService and FileDownloader and inspect the saved
 * file and notification. The setup registers an empty reply for the search endpoint and marks the
 * connection online before any screen opens.
 */
package com.mobile.android.taxnotification;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.android.taxnotification.common.AppState;
import com.mobile.android.taxnotification.entity.Download;
import com.mobile.android.taxnotification.feed.FileDownloader;
import com.mobile.android.taxnotification.managers.user.ItemDetailMobActivity;
import com.mobile.android.taxnotification.managers.user.PreferenceStore;
import com.mobile.android.taxnotification.managers.user.UserMobActivity;
import com.mobile.android.taxnotification.model.MessageRowItem;
import com.mobile.android.taxnotification.provider.UserDataProvider;
import com.mobile.android.taxnotification.service.DownloadService;
import com.mobile.android.taxnotification.utils.NepaliDateUtils;
import com.mobile.android.taxnotification.views.widgets.NavigationDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Notice Board, Downloads, Tips of the Day and New To Tax: lists from the server and their detail. */
@RunWith(RobolectricTestRunner.class)
public class InfoListsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestServer.reset();
        // An empty JSON list is registered for the search endpoint so its request gets an answer
        // in every test.
        TestServer.reply("api.example/search.php", "[]");
        PreferenceStore.setConnectionStatus(app, true);
    }

    /**
     * Every field is a JSON string, the id included. The secondary content is what the tests read
     * back as the row title.
     */
    private static String notice(int id, String text, String title, String date) {
        return "{\"message_id\":\"" + id + "\",\"message_content_primary\":\"" + text
                + "\",\"message_content_secondary\":\"" + title + "\",\"message_date\":\"" + date + "\"}";
    }

    /**
     * All entries share one fixed date, so any order among them is not decided by date.
     */
    private static String entry(String title, String text) {
        return "{\"message_title\":\"" + title + "\",\"message_content\":\"" + text + "\",\"message_date\":\"2026-12-01\"}";
    }

    private UserMobActivity open(int section) throws Exception {
        UserMobActivity a = Robolectric.buildActivity(UserMobActivity.class).setup().get();
        ((NavigationDrawer) a.getSupportFragmentManager().findFragmentById(R.id.fragment_drawer)).selectItem(section, false);
        // Idling 300 ms runs delayed main-thread work, so the fetch is started before the server
        // is settled.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestServer.settle();
        return a;
    }

    private static ListView list(Activity a) {
        return a.findViewById(android.R.id.list);
    }

    private static MessageRowItem row(Activity a, int position) {
        return (MessageRowItem) list(a).getAdapter().getItem(position);
    }

    private static void refresh(UserMobActivity a) throws Exception {
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        TestServer.settle();
    }

    /** Taps a row and opens the detail screen the list starts; returns it. */
    private static Activity detail(Activity a, int position) {
        ListView l = list(a);
        // A fresh row view is built for the click because the list is never laid out in the test,
        // so it has no child views to pass.
        l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
        Intent next = shadowOf(a).getNextStartedActivity();
        // The recorded intent is used to build the detail activity by hand, since Robolectric does
        // not start it.
        return Robolectric.buildActivity(ItemDetailMobActivity.class, next).setup().get();
    }

    private static String title(Activity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar_actionbar)).getTitle().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void noticeBoardListsNewestFirstOpensDetailAndRefreshes() throws Exception {
        TestServer.reply("api.example/message.php", "[" + notice(1, "Old text http://ird.gov.np/1", "Old", "2026-12-01")
                + "," + notice(2, "New text", "New", "2026-12-05") + "]");
        // The reply lists the older notice first. The assertions below expect the later-dated one
        // at row 0, so the list is ordered by date, newest first.
        UserMobActivity a = open(5);
        assertEquals(2, list(a).getAdapter().getCount());
        assertEquals("New", row(a, 0).getTitle());
        assertEquals("2026-12-05", row(a, 0).getDateTime());

        Activity d = detail(a, 1);
        assertEquals("Notice Board", title(d));
        assertEquals("Old", text(d, R.id.item_detail_prim));
        // The detail shows the title in the primary view and the full text in the secondary view.
        assertEquals("Old text http://ird.gov.np/1", text(d, R.id.item_detail_sec));
        TextView body = d.findViewById(R.id.item_detail_sec);
        // Exactly one URL span is expected, made from the single address inside the older notice's
        // text.
        assertEquals(1, ((Spannable) body.getText()).getSpans(0, body.length(), URLSpan.class).length);

        TestServer.reply("api.example/message.php", "[" + notice(3, "Third text", "Third", "2026-12-09") + "]");
        refresh(a);
        // The refresh reply holds one notice, and the list shows only it: the earlier two are not
        // kept alongside.
        assertEquals(1, list(a).getAdapter().getCount());
        assertEquals("Third", row(a, 0).getTitle());
    }

    @Test
    public void fetchedNoticesReplaceStoredOnesAndAnEmptyBoardKeepsThem() throws Exception {
        ContentValues stale = new ContentValues();
        stale.put("server_id", 99);
        stale.put("message_content_primary", "stale");
        // A row with server id 99, which the server never sends, stands in for data left from an
        // earlier fetch.
        app.getContentResolver().insert(UserDataProvider.noticeUri, stale);
        TestServer.reply("api.example/message.php", "[" + notice(1, "a", "A", "2026-12-01") + "]");
        UserMobActivity a = open(5);
        // After one fetch the table holds only the fetched notice, so the inserted row was
        // replaced, not kept.
        assertEquals(1, storedNotices());

        // An empty list is handled apart from a non-list body: it raises a toast and leaves both
        // the table and the shown rows untouched.
        TestServer.reply("api.example/message.php", "[]");
        refresh(a);
        assertEquals("notice board empty", ShadowToast.getTextOfLatestToast());
        assertEquals(1, storedNotices());
        assertEquals("A", row(a, 0).getTitle());
    }

    @Test
    public void providerDeletesTheSelectedRowAndReadsColumnsOfARowById() {
        ContentValues v = new ContentValues();
        v.put("download_pdf_name", "kept.pdf");
        // The URI returned by insert identifies the new row and is queried directly below.
        Uri kept = app.getContentResolver().insert(UserDataProvider.downloadUri, v);
        v.put("download_pdf_name", "dropped.pdf");
        app.getContentResolver().insert(UserDataProvider.downloadUri, v);
        // The delete honours its selection and arguments: one of the two rows matches, and the
        // count returned is 1.
        assertEquals(1, app.getContentResolver().delete(UserDataProvider.downloadUri, "download_pdf_name = ?", new String[] {"dropped.pdf"}));
        try (Cursor c = app.getContentResolver().query(kept, new String[] {"download_pdf_name"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("kept.pdf", c.getString(0));
        }
    }

    @Test
    public void noticesDroppedFromTheTableLeaveTheBoard() throws Exception {
        TestServer.reply("api.example/message.php", "[" + notice(1, "a", "A", "2026-12-01") + "]");
        UserMobActivity a = open(5);
        assertEquals(1, list(a).getCount());
        TestServer.reply("api.example/message.php", "{}"); // not a list: the stored notices are dropped
        refresh(a);
        assertEquals(0, storedNotices());
        assertEquals(0, list(a).getCount());
    }

    private int storedNotices() {
        try (Cursor c = app.getContentResolver().query(UserDataProvider.noticeUri, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void downloadsListAndSaveTheFileWithItsNotifications() throws Exception {
        // ISO-8859-1 maps each character to one byte, so the expected bytes equal the response
        // body exactly.
        byte[] pdf = "%PDF-1.4 form".getBytes("ISO-8859-1");
        TestServer.reply("api.example/download.php", "[{\"upload_id\":\"1\",\"pdf_upload_name\":\"VAT_Form.pdf\","
                + "\"pdf_upload_path\":\"http://api.example/files/VAT_Form.pdf\",\"word_upload_name\":\"VAT_Form.doc\","
                + "\"Word_upload_path\":\"http://api.example/files/VAT_Form.doc\"}]");
        TestServer.reply("api.example/files/VAT_Form.pdf", new okhttp3.mockwebserver.MockResponse().setBody(new okio.Buffer().write(pdf)));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The downloads folder is created up front. The saved file and the notification path are
        // both checked against it.
        File dir = new File(AppState.EXTERNAL_STORAGE_PATH, app.getString(R.string.app_name) + "/downloads");
        dir.mkdirs();
        UserMobActivity a = open(6);
        ListView l = list(a);
        android.view.View rowView = l.getAdapter().getView(0, null, l);
        assertEquals("VAT_Form", ((TextView) rowView.findViewById(R.id.contentPrimary)).getText().toString());
        // The PDF name is shown without its extension, while the Word name is shown whole.
        assertEquals("VAT_Form.doc", ((TextView) rowView.findViewById(R.id.contentSecondary)).getText().toString());

        rowView.findViewById(R.id.btn_download_pdf).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // The service's intent is handled synchronously here rather than on a worker thread, so
        // the file exists once this returns.
        Robolectric.buildIntentService(DownloadService.class, service).handleIntent();
        // Idling delivers work the download posted to the main thread, such as notification
        // updates.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertArrayEquals(pdf, Files.readAllBytes(new File(dir, "VAT_Form.pdf").toPath()));
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5);
        assertTrue(shadowOf(n).getContentText().toString().endsWith("downloads/VAT_Form.pdf"));
        // The notification's tap intent must view the saved file as a PDF.
        Intent view = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("application/pdf", view.getType());
        assertEquals(new File(dir, "VAT_Form.pdf").getPath(), view.getData().getPath());
    }

    @Test
    public void aDownloadNameWithoutADotIsShownWhole() throws Exception {
        // With no dot in the name there is no extension to drop, so the full name is expected.
        TestServer.reply("api.example/download.php", "[{\"upload_id\":\"1\",\"pdf_upload_name\":\"PAN_Form\","
                + "\"pdf_upload_path\":\"PAN_Form\",\"word_upload_name\":\"PAN_Form.doc\",\"Word_upload_path\":\"PAN_Form.doc\"}]");
        ListView l = list(open(6));
        assertEquals("PAN_Form", ((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.contentPrimary)).getText().toString());
    }

    @Test
    public void aDownloadNameLeavingTheFolderOrAnErrorStatusSavesNoFile() throws Exception {
        File outside = new File(AppState.EXTERNAL_STORAGE_PATH, app.getString(R.string.app_name) + "/escape.pdf");
        // The name climbs out of the downloads folder. downloadFile must throw before writing, so
        // no file appears one level up.
        FileDownloader d = new FileDownloader(app, new Download("../escape.pdf", "http://api.example/files/escape.pdf"));
        try {
            d.downloadFile(new ResultReceiver(new Handler()));
            fail("name outside the downloads folder accepted");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("Invalid file name"));
        }
        assertFalse(outside.exists());

        // A 404 with a body must also throw, and must not leave the body saved under the target
        // name.
        TestServer.reply("api.example/files/gone.pdf", new okhttp3.mockwebserver.MockResponse().setResponseCode(404).setBody("Not Found"));
        File gone = new File(AppState.EXTERNAL_STORAGE_PATH, app.getString(R.string.app_name) + "/downloads/gone.pdf");
        gone.getParentFile().mkdirs();
        try {
            new FileDownloader(app, new Download("gone.pdf", "http://api.example/files/gone.pdf")).downloadFile(new ResultReceiver(new Handler()));
            fail("error status accepted");
        } catch (IOException expected) {
            assertFalse(gone.exists());
        }
    }

    @Test
    public void tipsOfTheDayFetchTheNewestTipAndOpenItsDetail() throws Exception {
        TestServer.reply("api.example/show_tips.php", "[" + entry("Newest", "Newest tip") + "," + entry("Older", "Older tip") + "]");
        UserMobActivity a = open(7);
        // The server sends two tips, but only the first one is listed and used as the notification
        // title.
        assertEquals(1, list(a).getAdapter().getCount());
        assertEquals("Newest", row(a, 0).getTitle());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(6);
        assertEquals("Newest", shadowOf(n).getContentTitle().toString());

        Activity d = detail(a, 0);
        assertEquals("Tips Of the Day", title(d));
        assertEquals("Newest tip", text(d, R.id.item_detail_sec));
    }

    @Test
    public void tipsFetchedTodayAreReadFromTheTableWithoutAsking() throws Exception {
        ContentValues tip = new ContentValues();
        tip.put("tips_title", "Stored");
        tip.put("tips_content", "Stored tip");
        app.getContentResolver().insert(UserDataProvider.tipsUri, tip);
        // The stored fetch day is set to the value the app compares against for today, so opening
        // the screen must read the stored tip and not ask the server.
        app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putString("latest_tips_fetch_day", NepaliDateUtils.getStartTime().toString()).commit();
        TestServer.reply("api.example/show_tips.php", "[" + entry("Fresh", "Fresh tip") + "]");
        UserMobActivity a = open(7);
        assertEquals("Stored", row(a, 0).getTitle());

        // Moving the stored day back to an earlier day makes the refresh fetch again. The fetched
        // tip replaces the stored one instead of joining it.
        app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putString("latest_tips_fetch_day", "Mon Jan 01 09:10:00 UTC 2024").commit();
        refresh(a);
        assertEquals(1, list(a).getAdapter().getCount());
        assertEquals("Fresh", row(a, 0).getTitle());
    }

    @Test
    public void tipsAnsweringAfterTheScreenIsLeftShowNextTime() throws Exception {
        TestServer.reply("api.example/show_tips.php", new okhttp3.mockwebserver.MockResponse()
                .setBody("[" + entry("Late", "Late tip") + "]").setBodyDelay(500, java.util.concurrent.TimeUnit.MILLISECONDS));
        UserMobActivity a = Robolectric.buildActivity(UserMobActivity.class).setup().get();
        NavigationDrawer drawer = (NavigationDrawer) a.getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
        drawer.selectItem(7, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        drawer.selectItem(11, false); // About Us, before the tips answer
        TestServer.settle();
        drawer.selectItem(7, false);
        TestServer.settle();
        // Returning to the section shows the late tip, so the answer received while away was kept.
        assertEquals("Late", row(a, 0).getTitle());
    }

    @Test
    public void newToTaxListsNewestFirstOpensDetailAndRefreshes() throws Exception {
        TestServer.reply("api.example/newque.php", "[" + entry("What is PAN?", "PAN is ...") + "," + entry("What is VAT?", "VAT is ...") + "]");
        UserMobActivity a = open(8);
        // The server order is PAN then VAT, and both entries carry the same date. The list shows
        // them reversed, with the last entry sent first.
        assertEquals("What is VAT?", row(a, 0).getTitle());
        assertEquals("What is PAN?", row(a, 1).getTitle());

        Activity d = detail(a, 1);
        assertEquals("New To TAX", title(d));
        assertEquals("PAN is ...", text(d, R.id.item_detail_sec));

        TestServer.reply("api.example/newque.php", "[" + entry("What is TDS?", "TDS is ...") + "]");
        refresh(a);
        // A refresh replaces the list with the single new entry.
        assertEquals(1, list(a).getAdapter().getCount());
        assertEquals("What is TDS?", row(a, 0).getTitle());
    }
}
