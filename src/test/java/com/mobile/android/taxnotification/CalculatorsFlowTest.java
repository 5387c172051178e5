/*
 * Robolectric tests of the income tax, TDS and EMI screens. Each test builds UserMobActivity,
 * selects a drawer section by its index, types values the way a user would and presses the
 * buttons. It then reads results from views, field errors and the latest toast. Tax results come
 * from a loader that runs off the main thread, so calculate polls the result view while idling the
 * looper. The PDF tests write real files under AppState's external storage path and check their
 * name and content.
 */
package com.mobile.android.taxnotification;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.mobile.android.taxnotification.fragment.TaxResultFragment;
import com.mobile.android.taxnotification.managers.user.PreferenceStore;
import com.mobile.android.taxnotification.managers.user.UserMobActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three calculators as the drawer opens them in UserMobActivity. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsFlowTest {

    /**
     * Replaced by every open call, so the helpers always act on the screen the test last opened.
     */
    private UserMobActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
    }

    private void open(int section) {
        activity = Robolectric.buildActivity(UserMobActivity.class).setup().get();
        activity.onNavigationDrawerItemSelected(section, false);
        // Lets the fragment change made by the selection take effect before the test looks up
        // views.
        idle();
    }

    private void idle() {
        // Runs main-looper tasks that fall due within the next second, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types like a finger: focuses the field (Robolectric's activity keeps its own focus). */
    private void type(int id, String value) {
        EditText e = activity.findViewById(id);
        // Asserted, so a field that cannot take focus fails here rather than later.
        assertTrue(e.requestFocus());
        shadowOf(activity).setCurrentFocus(e);
        e.setText(value);
    }

    @Test
    public void taxFormGivesResultsAndSavesPdf() throws Exception {
        // MainActivity makes the downloads folder at launch
        new File(com.mobile.android.taxnotification.common.AppState.EXTERNAL_STORAGE_PATH, "Tax Notification/downloads").mkdirs();
        open(3);
        type(R.id.worked_months, "10");
        activity.findViewById(R.id.btn_tax_calculate).performClick();
        // Only the months field is filled, so validation stops the calculation with a toast and an
        // error on basic salary.
        assertEquals("Fields Empty!!", ShadowToast.getTextOfLatestToast());
        assertEquals("Field Empty !!", ((EditText) activity.findViewById(R.id.basic_salary)).getError().toString());

        activity.findViewById(R.id.gender_female).performClick();
        activity.findViewById(R.id.marital_status_single).performClick();
        activity.findViewById(R.id.handicap_yes).performClick();
        activity.findViewById(R.id.vehicle_facility_yes).performClick();
        activity.findViewById(R.id.housing_facility_yes).performClick();
        type(R.id.basic_salary, "60000");
        type(R.id.grade_per_month, "3000");
        type(R.id.pf_contribution_monthly, "6000");
        type(R.id.allowance_per_month, "10000");
        type(R.id.other_lump_sum_benifit_from_org, "20000");
        type(R.id.bonus, "50000");
        type(R.id.pf_cit_deposite_in_a_year, "250000");
        type(R.id.insurance_premium, "20000");
        type(R.id.health_ins_deposit, "25000");
        idle();
        // 60000 basic plus 3000 grade gives 63000.
        assertEquals("63000.0", text(R.id.dashain_allowance)); // basic + grade
        calculate(); // the remote area spinner untouched: no remote area deduction
        assertEquals("473750.00", text(R.id.taxableIncome));
        // Going back to the form keeps the typed values, as the next check shows.
        activity.findViewById(R.id.btn_done).performClick();
        idle();
        assertEquals("60000", text(R.id.basic_salary));

        ((Spinner) activity.findViewById(R.id.remote_area)).setSelection(2); // B
        calculate();
        // Remote area B lowers taxable income from 473750.00 to 440416.67, a deduction of
        // 33333.33.
        assertEquals("440416.67", text(R.id.taxableIncome));
        assertEquals("12541.67", text(R.id.taxTotal));
        // 10% of the 12541.67 total; the net tax is then 12541.67 - 1254.17 = 11287.50, and
        // 11287.50 over the 10 worked months gives 1128.75 per month.
        assertEquals("1254.17", text(R.id.FemaleTaxRebate));
        assertEquals("11287.50", text(R.id.NetTax));
        assertEquals("1128.75", text(R.id.TaxForMonth));

        // Viewing is offered only after a save.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_view_pdf).getVisibility());
        activity.findViewById(R.id.btn_save_pdf).performClick();
        String saved = ShadowToast.getTextOfLatestToast().replace("PDf Saved to ", "");
        assertTrue(saved, saved.matches(".*/Tax Notification/downloads/TAX_\\d{8}_\\d{6}\\.pdf"));
        // ISO-8859-1 maps each byte to one char, so the binary PDF reads back without loss for the
        // text checks.
        String pdf = new String(Files.readAllBytes(new File(saved).toPath()), "ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF-") && pdf.trim().endsWith("%%EOF"));
        assertTrue(pdf.contains("440416.67") && pdf.contains("71871.25"));

        activity.findViewById(R.id.btn_view_pdf).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        // The view intent must point at the very file that was saved.
        assertEquals(new File(saved).getAbsolutePath(), view.getData().getPath());
    }

    private void calculate() throws InterruptedException {
        activity.findViewById(R.id.btn_tax_calculate).performClick();
        idle();
        // Polls up to 100 times 100 ms, idling after each sleep so results posted to the main
        // thread are delivered.
        for (int i = 0; i < 100 && text(R.id.taxableIncome).isEmpty(); i++) { // the result loader runs off the main thread
            Thread.sleep(100);
            idle();
        }
    }

    @Test
    public void salaryTypedFromItsPointAndCalculatedWithNoFieldFocused() throws Exception {
        open(3);
        EditText salary = activity.findViewById(R.id.basic_salary);
        // Text set in steps from a lone point, with no field focused, as the test's name says.
        salary.setText(".");
        salary.setText(".5");
        salary.setText("50000");
        ((EditText) activity.findViewById(R.id.grade_per_month)).setText("."); // left as typed: counts as 0
        calculate();
        // Only the 50000 salary counts here, with grade as zero.
        assertEquals("650000.00", text(R.id.taxableIncome));
    }

    @Test
    public void saveWaitsForTheResultAndSaysWhenTheFolderIsMissing() throws Exception {
        File dir = new File(com.mobile.android.taxnotification.common.AppState.EXTERNAL_STORAGE_PATH, "Tax Notification/downloads");
        File[] old = dir.listFiles();
        // Empties the downloads folder and removes it, so the save has nowhere to write.
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        dir.delete();
        open(3);
        // Without recursion only fragments of the activity's own manager are seen. The callback
        // taps save while the result screen is still waiting on its loader.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle state) {
                if (f instanceof TaxResultFragment) // the result screen is up, its loader has not answered
                    f.getView().findViewById(R.id.btn_save_pdf).performClick();
            }
        }, false);
        type(R.id.basic_salary, "50000");
        calculate();
        // A second save after the result is in. The folder is still missing, so it also fails.
        activity.findViewById(R.id.btn_save_pdf).performClick();
        assertEquals("PDf Not Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tdsUsesTheTypesFromTheServer() throws Exception {
        TestServer.reply("api.example/tds_settings.php",
                "[{\"tds_calculator_type\":\"Service Fee\",\"tds_calculator_vat_percentage\":\"1.5\","
                + "\"tds_calculator_pan_percentage\":\"15\",\"tds_calculator_final_advance\":\"Advance\"}]");
        // Marked online so the TDS screen fetches its types from the stubbed server.
        PreferenceStore.setConnectionStatus(org.robolectric.RuntimeEnvironment.getApplication(), true);
        open(4);
        TestServer.settle();
        idle();

        ((Spinner) activity.findViewById(R.id.spinner_item)).setSelection(1); // VAT
        idle();
        type(R.id.amt_before_var, "10000");
        activity.findViewById(R.id.btn_calculate).performClick();
        // No TDS type is chosen yet, so the calculation is refused.
        assertEquals("Select Appropriate Option", ShadowToast.getTextOfLatestToast());

        AutoCompleteTextView box = activity.findViewById(R.id.autocomplete_tds_type);
        type(R.id.autocomplete_tds_type, "serv");
        idle();
        // The popup is not shown in the test, so a stand-alone list gets the box's filtered
        // adapter; "serv" leaves one entry.
        ListView list = new ListView(activity); // the suggestion popup's list
        list.setAdapter(box.getAdapter());
        assertEquals(1, list.getCount());
        // Picks entry 0 the way a tap on the popup would.
        box.getOnItemClickListener().onItemClick(list, null, 0, 0);
        activity.findViewById(R.id.btn_calculate).performClick();
        // 1.5% from the server times 10000 gives 150.
        assertEquals("150.0", text(R.id.tds_amount));
        assertEquals("11150.0", text(R.id.net_amount));
    }

    @Test
    public void emiScheduleHasOneRowPerInstalmentAndTotal() {
        open(10);
        type(R.id.amt_loan, "100000");
        type(R.id.amt_interest, "12");
        activity.findViewById(R.id.btn_calculate).performClick();
        idle();
        // Loan terms was left empty, so validation marks it.
        assertEquals("Field Empty !!", ((EditText) activity.findViewById(R.id.amt_loan_terms)).getError().toString());

        type(R.id.amt_loan_terms, "1");
        activity.findViewById(R.id.btn_calculate).performClick();
        idle();
        TableLayout table = activity.findViewById(R.id.emi_table);
        // A term of 1 yields twelve instalment rows followed by a total row, so the first
        // instalment is 13 rows from the end.
        TableRow first = (TableRow) table.getChildAt(table.getChildCount() - 13);
        TableRow total = (TableRow) table.getChildAt(table.getChildCount() - 1);
        assertEquals("1", ((TextView) first.findViewById(R.id.sn)).getText().toString());
        assertEquals("8884.88", ((TextView) first.findViewById(R.id.installment)).getText().toString());
        // 100000 at 12% a year is 1000 interest in the first month.
        assertEquals("1000.0", ((TextView) first.findViewById(R.id.interest)).getText().toString());
        assertEquals("Total", ((TextView) total.findViewById(R.id.sn)).getText().toString());
        assertEquals("6618.53", ((TextView) total.findViewById(R.id.interest)).getText().toString());
    }

    @Test
    public void emiWithoutInterestRepaysTheLoanInEqualInstalments() {
        open(10);
        type(R.id.amt_loan, "120000");
        type(R.id.amt_interest, "0");
        type(R.id.amt_loan_terms, "1");
        activity.findViewById(R.id.btn_calculate).performClick();
        idle();
        TableLayout table = activity.findViewById(R.id.emi_table);
        TableRow total = (TableRow) table.getChildAt(table.getChildCount() - 1);
        // With no interest each of the twelve instalments is 120000 / 12 = 10000.
        assertEquals("10000.0", ((TextView) ((TableRow) table.getChildAt(table.getChildCount() - 13)).findViewById(R.id.installment)).getText().toString());
        assertEquals("Total", ((TextView) total.findViewById(R.id.sn)).getText().toString());
        assertEquals("120000.0", ((TextView) total.findViewById(R.id.principal)).getText().toString());
    }
}
