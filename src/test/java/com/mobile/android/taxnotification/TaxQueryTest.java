/*
 * Runs the Tax Query flow under Robolectric against TestServer, whose replies are set per path
 * with reply and whose received requests are read back with takeRequest. setUp resets the server,
 * empties the question and keyword tables and marks the device as connected; store writes
 * questions straight into the provider for the offline tests. launch and clickRow idle or settle
 * after building and clicking so that views are read only after the work finishes. The tests cover
 * the consent download, offline search and suggestions, refresh, the online search activity, and
 * result cursors that stay open.
 */
package com.mobile.android.taxnotification;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.SearchView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.android.taxnotification.managers.MainActivity;
import com.mobile.android.taxnotification.managers.user.PreferenceStore;
import com.mobile.android.taxnotification.managers.user.SearchableActivity;
import com.mobile.android.taxnotification.managers.user.SearchableActivityOffline;
import com.mobile.android.taxnotification.managers.user.UserMobActivity;
import com.mobile.android.taxnotification.provider.SuggestionProviderOffline;
import com.mobile.android.taxnotification.provider.UserDataProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tax Query: the question base fetched on consent, searched offline and online, refreshed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = device.Device.Searchables.class)
public class TaxQueryTest {
    /**
     * Server rows as JSON with the answer under qa_answer; Q2 repeats vat and has a two-word
     * keyword.
     */
    private static final String Q1 = "{\"qa_id\":1,\"qa_question\":\"What is the VAT rate?\",\"qa_answer\":\"13%.\",\"qa_keyword\":\"vat,rate\"}";
    private static final String Q2 = "{\"qa_id\":2,\"qa_question\":\"When is VAT filed?\",\"qa_answer\":\"In 25 days.\",\"qa_keyword\":\"vat,filing,vat return\"}";
    private static final String Q3 = "{\"qa_id\":3,\"qa_question\":\"When is TDS deposited?\",\"qa_answer\":\"By the 25th.\",\"qa_keyword\":\"tds,deposit\"}";

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = ctx.getContentResolver();

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        // The database helper is one per JVM: start each test with empty tables.
        resolver.delete(UserDataProvider.qaUri, null, null);
        resolver.delete(UserDataProvider.keywordsUri, null, null);
        // Each test starts out connected, and tests that need no connection switch this off
        // themselves.
        PreferenceStore.setConnectionStatus(ctx, true);
    }

    private void store(String question, String answer, String keywords) {
        ContentValues v = new ContentValues();
        v.put("qa_question", question);
        // Stored rows keep the answer in qu_answer, while the server JSON uses qa_answer.
        v.put("qu_answer", answer);
        v.put("qa_keyword", keywords);
        resolver.insert(UserDataProvider.qaUri, v);
    }

    private int count(Uri uri) {
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** Whether the server was asked for search.php with these parameters. */
    private boolean asked(String params) throws InterruptedException {
        // Consumes requests up to the first one that matches, so a later call starts after it; the
        // parameters must match the request line exactly as a substring, order and encoding
        // included.
        for (RecordedRequest r; (r = TestServer.takeRequest()) != null; )
            if (r.getRequestLine().contains("search.php?" + params)) return true;
        return false;
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) throws InterruptedException {
        return launch(cls, intent).get();
    }

    private <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) throws InterruptedException {
        // setClass changes the caller's intent in place, so an intent taken from
        // getNextStartedActivity is pointed at cls and reused.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(ctx, cls)).setup();
        // Three seconds of looper time followed by settle lets the work the activity started
        // finish before views are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestServer.settle();
        return c;
    }

    /** The cursor behind the result list, at its first row. */
    private Cursor rows(Activity a) {
        // The cast assumes a cursor-backed adapter, and the tests call isClosed on the result.
        return (Cursor) ((ListView) a.findViewById(android.R.id.list)).getAdapter().getItem(0);
    }

    /** Opens row 0, then comes back to the list with Back. */
    private void openAndBack(Activity a) throws InterruptedException {
        clickRow(a, 0);
        a.onBackPressed();
        TestServer.settle();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks list row i as a finger would; returns the row count. */
    private int clickRow(Activity a, int i) throws InterruptedException {
        ListView list = a.findViewById(android.R.id.list);
        // The count is read before the click, so it reflects the list as it was shown.
        int n = list.getAdapter().getCount();
        list.performItemClick(null, i, list.getAdapter().getItemId(i));
        TestServer.settle();
        return n;
    }

    private String consent() throws InterruptedException {
        // Building MainActivity shows the consent dialog; agree fetches the question base and
        // starts UserMobActivity, and the latest toast is returned as the fetch's report.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_agree).performClick();
        TestServer.settle();
        assertEquals(UserMobActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void consentStoresTheQuestionBase() throws Exception {
        // Three server rows: the fetch asks from start=0 and all three are stored.
        TestServer.reply("api.example/search.php", "[" + Q1 + "," + Q2 + "," + Q3 + "]");
        consent();
        assertTrue(asked("keywords=dummy&start=0&loadQuery=true"));
        assertEquals(3, count(UserDataProvider.qaUri));
        // vat, rate, filing, vat return, tds, deposit: each keyword once
        assertEquals(6, count(UserDataProvider.keywordsUri));
        // The answer from the JSON qa_answer lands in qu_answer.
        try (Cursor c = resolver.query(UserDataProvider.qaUri, null, "qa_question = ?", new String[]{"When is VAT filed?"}, null)) {
            c.moveToFirst();
            assertEquals("In 25 days.", c.getString(c.getColumnIndex("qu_answer")));
        }
    }

    @Test
    public void consentErrorReplyToastsAndGoesOn() throws Exception {
        // A reply that is not JSON gives the error toast, still moves on to UserMobActivity, and
        // stores nothing.
        TestServer.reply("api.example/search.php", "<html>busy</html>");
        assertEquals("ERROR FETCHING DATA!!", consent());
        assertEquals(0, count(UserDataProvider.qaUri));
    }

    @Test
    public void offlineSearchListsRankedMatchesAndOpensOne() throws Exception {
        store("What is the VAT rate?", "13%.", "vat,rate");
        store("When is VAT filed?", "In 25 days.", "vat,filing,vat return");
        store("When is TDS deposited?", "By the 25th.", "tds,deposit");
        UserMobActivity main = start(UserMobActivity.class, new Intent());
        SearchView box = main.findViewById(R.id.search);
        // Setting the query without submitting it and then clicking search_btn starts an
        // ACTION_SEARCH intent.
        box.setQuery("VAT filing", false);
        main.findViewById(R.id.search_btn).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());

        // Of the three stored questions, VAT filing matches two; the one with more keyword hits
        // ranks first, and opening it shows its question and answer.
        SearchableActivityOffline results = start(SearchableActivityOffline.class, search);
        ListView list = results.findViewById(android.R.id.list);
        Cursor rows = (Cursor) list.getAdapter().getItem(0);
        assertEquals("When is VAT filed?", rows.getString(1));
        assertEquals(2, clickRow(results, 0));
        assertEquals("When is VAT filed?", text(results, R.id.question));
        assertEquals("In 25 days.", text(results, R.id.answer));

        // Submitting the search box itself starts the same search.
        box.setQuery("tds", true);
        // Submitting the box sends the intent to SearchableActivityOffline with the text as
        // SearchManager.QUERY.
        Intent submitted = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchableActivityOffline.class.getName(), submitted.getComponent().getClassName());
        assertEquals("tds", submitted.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void offlineSearchEmptyBoxDoesNothingAndNoMatchSaysSo() throws Exception {
        store("What is the VAT rate?", "13%.", "vat,rate");
        UserMobActivity main = start(UserMobActivity.class, new Intent());
        // With an empty box, search_btn starts nothing.
        main.findViewById(R.id.search_btn).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // excise matches no keyword, and is a has no word of three letters, so both show the
        // no-match text.
        for (String words : new String[]{"excise", "is a"}) {
            Activity results = start(SearchableActivityOffline.class,
                    new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, words));
            assertEquals(words, ctx.getString(R.string.error_message_result_nomatch), text(results, R.id.empty_view));
        }
    }

    @Test
    public void offlineSearchWorksWithoutAConnection() throws Exception {
        store("What is the VAT rate?", "13%.", "vat,rate");
        // With the connection marked as down, the offline search still answers from stored rows.
        PreferenceStore.setConnectionStatus(ctx, false);
        Activity results = start(SearchableActivityOffline.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "vat"));
        assertEquals(1, clickRow(results, 0));
        assertEquals("13%.", text(results, R.id.answer));
    }

    @Test
    public void suggestionsWhileTypingOpenMatchesOrOneQuestion() throws Exception {
        store("What is the VAT rate?", "13%.", "vat,rate");
        store("When is TDS deposited?", "By the 25th.", "tds,deposit");
        SearchManager sm = (SearchManager) ctx.getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo info = sm.getSearchableInfo(new ComponentName(ctx, UserMobActivity.class));
        assertEquals(SearchableActivityOffline.class.getName(), info.getSearchActivity().getClassName());
        assertEquals(Intent.ACTION_VIEW, info.getSuggestIntentAction());

        // Asked as the search box asks its suggestion provider.
        Uri uri = new Uri.Builder().scheme("content").authority(info.getSuggestAuthority())
                .appendPath(SearchManager.SUGGEST_URI_PATH_QUERY).appendQueryParameter("limit", "50").build();
        String[] data = new String[2];
        // The typed text goes in as the selection argument; for vat rate the provider returns two
        // rows: a show/ path listing all matches, then a content URI for the one matching
        // question.
        try (Cursor c = resolver.query(uri, null, info.getSuggestSelection(), new String[]{"vat rate"}, null)) {
            assertEquals(2, c.getCount());
            for (int i = 0; c.moveToNext(); i++)
                data[i] = c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
        }
        assertEquals("show/vat%20rate", data[0]);

        // Viewing show/vat%20rate reruns the search as a one-row list.
        Activity all = start(SearchableActivityOffline.class, new Intent(Intent.ACTION_VIEW, Uri.parse(data[0])));
        assertEquals(1, clickRow(all, 0));
        assertEquals("13%.", text(all, R.id.answer));

        assertTrue(data[1].startsWith(SuggestionProviderOffline.CONTENT_URI + "/"));
        // Viewing the question's content URI opens that question directly.
        Activity one = start(SearchableActivityOffline.class, new Intent(Intent.ACTION_VIEW, Uri.parse(data[1])));
        assertEquals("What is the VAT rate?", text(one, R.id.question));
    }

    @Test
    public void refreshAddsNewQuestionsOrSaysWhyNot() throws Exception {
        store("What is the VAT rate?", "13%.", "vat,rate");
        store("When is VAT filed?", "In 25 days.", "vat,filing,vat return");
        UserMobActivity main = start(UserMobActivity.class, new Intent());
        // Two rows are stored, so refresh asks from start=2 and adds Q3; the keyword count of 2 is
        // Q3's tds and deposit.
        TestServer.reply("api.example/search.php", "[" + Q3 + "]");
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        TestServer.settle();
        assertTrue(asked("keywords=dummy&start=2&loadQuery=true"));
        assertEquals(3, count(UserDataProvider.qaUri));
        assertEquals(2, count(UserDataProvider.keywordsUri));

        // An empty array means nothing new, and a toast says so.
        TestServer.reply("api.example/search.php", "[]");
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        TestServer.settle();
        assertEquals("no new updates found!!", ShadowToast.getTextOfLatestToast());

        // With the connection marked as down, refresh shows the connection error and the table
        // keeps its three rows.
        PreferenceStore.setConnectionStatus(ctx, false);
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        assertEquals(ctx.getString(R.string.notification_message_connection_error), ShadowToast.getTextOfLatestToast());
        assertEquals(3, count(UserDataProvider.qaUri));
    }

    @Test
    public void onlineTwinSearchesTheServer() throws Exception {
        // SearchableActivity sends the query to the server with local=false and the space encoded
        // as %20, then lists the rows it gets back.
        TestServer.reply("api.example/search.php", "[" + Q1 + "," + Q2 + "]");
        Activity search = start(SearchableActivity.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "vat filing"));
        assertTrue(asked("keywords=vat%20filing&local=false"));
        assertEquals(2, clickRow(search, 0));
        assertEquals("When is VAT filed?", text(search, R.id.question));

        // A show/ view URI is decoded back to its words and searched the same way.
        Activity view = start(SearchableActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("show/vat%20rate")));
        assertTrue(asked("keywords=vat%20rate&local=false"));
        assertEquals(2, clickRow(view, 0));
        assertEquals("13%.", text(view, R.id.answer));
    }

    @Test
    public void offlineResultsAndAnswerStayReadableWhenShownAgain() throws Exception {
        store("What is the VAT rate?", "13%.", "vat,rate");
        ActivityController<SearchableActivityOffline> c = launch(SearchableActivityOffline.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "vat"));
        // The result cursor must stay open after an answer is opened, after a stop and restart,
        // and after Back to the list.
        assertFalse(rows(c.get()).isClosed());
        clickRow(c.get(), 0);
        c.pause().stop().restart().start().resume(); // the app left and opened again
        assertEquals("13%.", text(c.get(), R.id.answer));
        c.get().onBackPressed();
        TestServer.settle();
        assertFalse(rows(c.get()).isClosed());
    }

    @Test
    public void allMatchesListStaysReadableAfterAnAnswer() throws Exception {
        store("What is the VAT rate?", "13%.", "vat,rate");
        Activity all = start(SearchableActivityOffline.class, new Intent(Intent.ACTION_VIEW, Uri.parse("show/vat%20rate")));
        // The list reached through a show/ URI keeps its cursor open after an answer and Back.
        assertFalse(rows(all).isClosed());
        openAndBack(all);
        assertFalse(rows(all).isClosed());
    }

    @Test
    public void onlineMatchesListStaysReadableAfterAnAnswer() throws Exception {
        TestServer.reply("api.example/search.php", "[" + Q1 + "]");
        Activity search = start(SearchableActivity.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "vat"));
        // The list of server matches keeps its cursor open after an answer and Back.
        openAndBack(search);
        assertFalse(rows(search).isClosed());
    }

    @Test
    public void serverMatchesShowAgainAfterTheScreenIsRecreated() throws Exception {
        TestServer.reply("api.example/search.php", "[" + Q1 + "," + Q2 + "]");
        ActivityController<SearchableActivity> c = launch(SearchableActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("show/vat%20rate")));
        // recreate destroys the activity and builds it again from the same intent; after settle
        // the list still has both matches.
        c.recreate();
        TestServer.settle();
        assertEquals(2, clickRow(c.get(), 0));
    }
}
