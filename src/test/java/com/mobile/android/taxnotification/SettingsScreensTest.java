/*
 * Exercises SettingsActivity and SettingsActivityBusiness the way a user would. tap finds a
 * preference's row in the PreferenceActivity list and clicks it, and for list preferences it then
 * clicks the wanted entry in the dialog that opens. Each test checks that Back writes the chosen
 * business type and period to PreferenceStore, then builds a new activity to show the choices are
 * still there. Before each test the static NotificationSettingsHelper instance is cleared.
 */
package com.mobile.android.taxnotification;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mobile.android.taxnotification.managers.SettingsActivity;
import com.mobile.android.taxnotification.managers.SettingsActivityBusiness;
import com.mobile.android.taxnotification.managers.user.PreferenceStore;
import com.mobile.android.taxnotification.provider.NotificationSettingsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens: rows tapped as a finger would, Back saves into PreferenceStore. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * JUnit builds a new test object for each test, so this is the application for the current
     * test, and PreferenceStore is read with it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshHelper() {
        NotificationSettingsHelper.instance = null; // made for an earlier test's application
    }

    private static void idle() {
        // Runs every task due now on the main looper, so the dialog a tap opens and the click it
        // posts take effect.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the row of a preference; with {@code choice}, then the entry of its list dialog. */
    private static void tap(PreferenceActivity a, String key, String choice) {
        ListView list = a.getListView();
        ListAdapter ad = list.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            // The instanceof check skips adapter items that are not preferences before a key is
            // read.
            if (ad.getItem(i) instanceof Preference && key.equals(((Preference) ad.getItem(i)).getKey())) {
                list.performItemClick(null, i, ad.getItemId(i));
                idle();
                if (choice == null) return;
                // A list preference opens an AlertDialog, and only the entry whose text equals
                // choice is clicked; if none matches, nothing is clicked and the later asserts
                // fail.
                ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
                for (int j = 0; j < options.getCount(); j++) {
                    if (choice.equals(String.valueOf(options.getItemAtPosition(j)))) options.performItemClick(null, j, j);
                }
                idle();
                return;
            }
        }
        // No row had the key, so the test fails and names the key.
        throw new AssertionError("no row " + key);
    }

    @Test
    public void settingsBackSavesTypeAndPeriodAndChangesStayOnReopen() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(a, "vat_status", null);
        tap(a, "business_submission_period", "Trimester");
        tap(a, "tips_notification", null);
        // Summaries change on screen at once: the tapped tips switch reads Off and the chosen
        // period reads Trimester.
        assertEquals("Off", a.findPreference("tips_notification").getSummary());
        assertEquals("Trimester", a.findPreference("business_submission_period").getSummary());
        // Back is what saves: type business_type_vat and period Trimester in PreferenceStore, and
        // "4" in the period column of the notification table.
        a.onBackPressed();
        assertEquals("business_type_vat", PreferenceStore.getBusinessType(app));
        assertEquals("Trimester", PreferenceStore.getBusinessSubmissionPeriod(app));
        Cursor c = NotificationSettingsHelper.getInstance(app).getNotificationSubmission();
        assertEquals("4", c.getString(c.getColumnIndex("notification_submission_period")));
        // The test owns the cursor it got from the helper and closes it.
        c.close();

        // A new activity shows the saved summaries, and business_settings opens
        // SettingsActivityBusiness.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Off", again.findPreference("tips_notification").getSummary());
        assertEquals("Trimester", again.findPreference("business_submission_period").getSummary());
        tap(again, "business_settings", null);
        assertEquals(SettingsActivityBusiness.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void businessScreenSavesOnBackAndItsArrowReturnsToSettings() {
        SettingsActivityBusiness a = Robolectric.buildActivity(SettingsActivityBusiness.class).setup().get();
        // pan_pref_list starts disabled; choosing PAN enables it and disables
        // business_submission_period.
        assertFalse(a.findPreference("pan_pref_list").isEnabled());
        tap(a, "business_type", "PAN");
        assertTrue(a.findPreference("pan_pref_list").isEnabled());
        assertFalse(a.findPreference("business_submission_period").isEnabled());
        tap(a, "pan_pref_list", "Bi-Monthly");
        // Back saves business_type_pan, and the PAN list's Bi-Monthly becomes the submission
        // period.
        a.onBackPressed();
        assertEquals("business_type_pan", PreferenceStore.getBusinessType(app));
        assertEquals("Bi-Monthly", PreferenceStore.getBusinessSubmissionPeriod(app));

        SettingsActivityBusiness again = Robolectric.buildActivity(SettingsActivityBusiness.class).setup().get();
        assertEquals("Bi-Monthly", again.findPreference("pan_pref_list").getSummary());
        Toolbar toolbar = again.findViewById(R.id.toolbar_actionbar);
        java.util.ArrayList<android.view.View> up = new java.util.ArrayList<>();
        // The toolbar's up arrow is found by its content description; clicking it starts
        // SettingsActivity and finishes this screen.
        toolbar.findViewsWithText(up, "Navigate up", android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        up.get(0).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
