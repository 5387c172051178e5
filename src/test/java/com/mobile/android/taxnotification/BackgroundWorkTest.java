/*
 * Robolectric tests for the app's background work: the alarms set when the consent dialog is
 * agreed to, the services that fetch notices and tips, the VAT reminder with its submission-day
 * rotation, and push messages. Before each test the default time zone is moved so the local clock
 * reads about noon, the TestServer stubs are reset and the settings helper singleton is dropped;
 * after each test the saved zone is put back. Services are started through run, which waits for
 * the stubbed network and drains the main looper. Only then are the posted notifications read from
 * the shadow NotificationManager, and the intents their taps would start checked.
 */
package com.mobile.android.taxnotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.mobile.android.taxnotification.constants.Constants;
import com.mobile.android.taxnotification.managers.MainActivity;
import com.mobile.android.taxnotification.managers.user.AddWebViewActivity;
import com.mobile.android.taxnotification.managers.user.BusinessPeriodManager;
import com.mobile.android.taxnotification.managers.user.DateExtensionActivity;
import com.mobile.android.taxnotification.managers.user.ItemDetailMobActivity;
import com.mobile.android.taxnotification.managers.user.PreferenceStore;
import com.mobile.android.taxnotification.managers.user.UserMobActivity;
import com.mobile.android.taxnotification.provider.NotificationSettingsHelper;
import com.mobile.android.taxnotification.service.DataFetchService;
import com.mobile.android.taxnotification.service.NotificationService;
import com.mobile.android.taxnotification.service.TipsFetchService;
import com.mobile.android.taxnotification.utils.MessagingService;
import com.mobile.android.taxnotification.utils.NepaliDateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Alarms, notice and tips fetches, VAT reminders and push messages. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    /**
     * Captured when the test object is built, before noon changes the JVM-wide default, so restore
     * can put it back; otherwise later tests in the same JVM would run in the shifted zone.
     */
    private final TimeZone saved = TimeZone.getDefault();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void noon() throws Exception {
        // The fetches only run between 9:10 and 18:50: a zone where it is now 12:00.
        int min = (int) Duration.between(LocalTime.now(ZoneOffset.UTC), LocalTime.NOON).toMinutes();
        // Keeps the offset within twelve hours either way. For example, at 20:00 UTC, noon is 480
        // minutes back, which gives an offset of -08:00 and a local time of 12:00.
        min = min > 720 ? min - 1440 : min < -720 ? min + 1440 : min;
        setZone(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(min * 60)));
        TestServer.reset();
        NotificationSettingsHelper.instance = null; // made for an earlier test's application
    }

    @After
    public void restore() throws Exception {
        setZone(saved);
    }

    /** The zone, also for the date format and calendar NepaliDateUtils keeps in static fields. */
    private static void setZone(TimeZone tz) throws Exception {
        // TimeZone.setDefault does not reach DateFormat and Calendar objects that already exist,
        // because each keeps the zone it was built with, so the loop below also resets the ones
        // NepaliDateUtils holds.
        TimeZone.setDefault(tz);
        // Class.forName needs the binary name, with $ before the nested class's name.
        for (Class<?> c : new Class<?>[] {NepaliDateUtils.class, Class.forName(NepaliDateUtils.class.getName() + "$CalendarHolder")}) {
            for (Field f : c.getDeclaredFields()) {
                // Only static fields are read, because f.get(null) has no instance to read
                // instance fields from.
                if (!Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                Object o = f.get(null);
                if (o instanceof DateFormat) ((DateFormat) o).setTimeZone(tz);
                if (o instanceof Calendar) ((Calendar) o).setTimeZone(tz);
            }
        }
    }

    private static void idle() {
        // Runs every task already queued on the main looper, such as results that background work
        // posts back.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private NotificationManager nm() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification notification(int id) {
        Notification n = shadowOf(nm()).getNotification(id);
        // Fails with the id in the message when nothing was posted under that id.
        assertNotNull("notification " + id, n);
        return n;
    }

    private Intent opened(Notification n) {
        // The intent stored in the notification's PendingIntent, that is, what a tap on it would
        // start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private void run(Class<? extends Service> cls, Intent intent) throws Exception {
        // create() then startCommand(0, 1) runs onCreate and onStartCommand with no flags and
        // start id 1. settle and idle then follow in that order, so replies reach the main thread
        // before they are drained.
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        TestServer.settle();
        idle();
    }

    /** Today in the Bikram Sambat calendar of Constants: {month index, day of month}. */
    private static int[] todayBs() {
        LocalDate today = LocalDate.now(TimeZone.getDefault().toZoneId());
        int y = today.getYear();
        LocalDate newYear = LocalDate.of(y, 4, Constants.aprilNewYearDay.get(String.valueOf(y)));
        // Before this year's April new year, the year being counted began the previous April.
        if (today.isBefore(newYear)) newYear = LocalDate.of(y - 1, 4, Constants.aprilNewYearDay.get(String.valueOf(y - 1)));
        int days = (int) ChronoUnit.DAYS.between(newYear, today);
        // Month lengths are looked up by the new year's Gregorian year plus 57.
        Integer[] months = Constants.nepaliMonthDays.get(String.valueOf(newYear.getYear() + 57));
        int m = 0;
        while (days >= months[m]) days -= months[m++];
        return new int[] {m, days + 1};
    }

    @Test
    public void agreeSchedulesThreeAlarmsThatStartTheirServices() throws Exception {
        // An empty list from the first fetch that agreeing starts.
        TestServer.reply("api.example/search.php", "[]");
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        idle();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<String> started = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            // Fires each alarm's PendingIntent by hand and records which service it started.
            a.operation.send();
            idle();
            started.add(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getShortClassName());
        }
        // Sorted so the check does not depend on the order the alarms are listed in.
        java.util.Collections.sort(started);
        assertEquals("[.service.DataFetchService, .service.NotificationService, .service.TipsFetchService]", started.toString());
    }

    @Test
    public void noticeFetchPostsEachNewNoticeThatOpensTheNoticeBoard() throws Exception {
        TestServer.reply("api.example/message.php", "[{\"message_id\":\"7\",\"message_content_secondary\":\"VAT deadline extended\"},"
                + "{\"message_id\":\"8\",\"message_content_secondary\":\"New rates\"}]");
        run(DataFetchService.class, new Intent(app, DataFetchService.class));
        // The expected ids are one above the message ids: message 7 is notification 8 and message
        // 8 is notification 9.
        assertEquals("VAT deadline extended", notification(8).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        notification(9);
        Intent tap = opened(notification(8));
        assertEquals(UserMobActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("notice_board", tap.getStringExtra("message"));
    }

    @Test
    public void tipsFetchPostsTheFirstTipWhenTipsAreOn() throws Exception {
        // commit() writes at once, so the setting is already stored when the service reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("tips_notification", true).commit();
        TestServer.reply("api.example/show_tips.php", "[{\"message_title\":\"File on time\",\"message_content\":\"Even with no sales.\"}]");
        run(TipsFetchService.class, new Intent(app, TipsFetchService.class));
        Notification n = notification(6);
        assertEquals("File on time", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("tips", opened(n).getStringExtra("message"));
    }

    @Test
    public void reminderDayComesOnTheConfiguredDay() throws Exception {
        int[] bs = todayBs();
        // Callers pass the configured day minus one: the configured day itself, at 9:00, comes out.
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("yyyy-MM-ddd HH:mm:ss").parse(NepaliDateUtils.getNepaliDate(bs[0], bs[1] - 1, true)));
        // Calendar.MONTH is zero-based, hence the +1 before comparing with today's LocalDate.
        assertEquals(LocalDate.now(TimeZone.getDefault().toZoneId()),
                LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
        assertEquals(9, c.get(Calendar.HOUR_OF_DAY));
        // GregorianCalendar months are zero-based too. The test expects 2 although the first
        // moment's hour, 8, is before the second's, 9.
        assertEquals(2, NepaliDateUtils.dayDifference(new GregorianCalendar(2026, 2, 2, 8, 0).getTime(), new GregorianCalendar(2026, 1, 28, 9, 0).getTime()));
    }

    private String[] vatRow() {
        // Reads the stored VAT submission day and month as strings; the cursor is closed in
        // finally even when a column lookup throws.
        Cursor c = NotificationSettingsHelper.getInstance(app).getNotificationSubmission();
        try {
            return new String[] {c.getString(c.getColumnIndex("notification_submission_day")),
                    c.getString(c.getColumnIndex("notification_submission_month"))};
        } finally {
            c.close();
        }
    }

    @Test
    public void rotationCyclesTwentyTwentyThreeTwentyFive() {
        // A monthly VAT business, the case whose rotation this test walks.
        PreferenceStore.saveBusinessSettings(app, "business_type_vat", "Monthly");
        BusinessPeriodManager manager = new BusinessPeriodManager(app);
        // Starts from a reset row, so each result depends only on the day passed to the rotation.
        manager.resetData();
        manager.rotateSubmissionPeriod("20");
        assertEquals("23", vatRow()[0]);
        manager.rotateSubmissionPeriod("23");
        assertEquals("25", vatRow()[0]);
        manager.rotateSubmissionPeriod("25");
        assertEquals("20", vatRow()[0]);
    }

    @Test
    public void reminderDayPostsTheVatReminderAndSubmittedRotatesThePeriod() throws Exception {
        PreferenceStore.saveBusinessSettings(app, "business_type_vat", "Monthly");
        PreferenceStore.setDefaultSettings(app);
        new BusinessPeriodManager(app).resetData();
        int[] bs = todayBs();
        // Puts today's day of month into the submission row so the service finds the reminder due
        // today.
        NotificationSettingsHelper.getInstance(app).getWritableDatabase().execSQL(
                "UPDATE notification_submission SET notification_submission_day = ?", new Object[] {String.valueOf(bs[1])});
        run(NotificationService.class, new Intent(app, NotificationService.class));
        // Polls up to 200 times 50 ms, ten seconds in all.
        for (int i = 0; i < 200 && shadowOf(nm()).getNotification(1) == null; i++) Thread.sleep(50); // posted off the main thread
        Notification n = notification(1);
        assertEquals("VAT Payment Remainder", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Opens the activity with the tapped notification's intent, as a tap would.
        Robolectric.buildActivity(DateExtensionActivity.class, opened(n)).setup();
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button marks the payment submitted; the row then holds day 20 and today's
        // month index.
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("20", vatRow()[0]);
        assertEquals(String.valueOf(bs[0]), vatRow()[1]);
    }

    @Test
    public void pushPostsNoticesThatOpenTheDetailOrTheLink() throws Exception {
        MessagingService s = Robolectric.buildService(MessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("title", "Budget");
        data.put("body", "New rates");
        s.onMessageReceived(new RemoteMessage(data));
        NotificationManager nm = nm();
        Notification detail = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(ItemDetailMobActivity.class.getName(), opened(detail).getComponent().getClassName());
        // Cleared so that get(0) below is the second message's notification.
        nm.cancelAll();

        // With a url in the data, the tap opens the web view with that link instead of the detail
        // screen.
        data.put("url", "http://ird.gov.np/notice/1");
        s.onMessageReceived(new RemoteMessage(data));
        Intent web = opened(shadowOf(nm).getAllNotifications().get(0));
        assertEquals(AddWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://ird.gov.np/notice/1", web.getStringExtra("WEB_LINK"));
    }
}
