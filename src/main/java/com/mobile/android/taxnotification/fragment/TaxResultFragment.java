/*
 * Shows a tax breakdown computed off the UI thread from the fragment's arguments, and lets the
 * user write it to a PDF file and open it. onActivityCreated stores the arguments and starts a
 * loader. The nested TaxResultLoader runs computeResult in the background, chaining TaxCalculator
 * steps over the UserEntryFields parcel and the bundle flags, and returns a TaxResult through
 * onLoadFinished. onLoadFinished fills five text views and keeps that result. Save then lays the
 * entries and results out through buildPdf and writes them with savePdf under a name fixed at
 * activity creation, and View opens that same path in an external viewer.
 */
package com.mobile.android.taxnotification.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.m;
import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.common.AppState;
import com.mobile.android.taxnotification.model.TaxResult;
import com.mobile.android.taxnotification.model.UserEntryFields;
import com.mobile.android.taxnotification.utils.TaxCalculator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * A simple {@link Fragment} subclass that shows the computed tax results
 * and can save them as a PDF.
 * Use the {@link TaxResultFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TaxResultFragment extends Fragment implements LoaderManager.LoaderCallbacks<TaxResult>, View.OnClickListener {

    /**
     * Generated once per onActivityCreated by generatePdfName. savePdf writes to this name and the
     * View button opens it, so both refer to one file per fragment instance.
     */
    private String pdfFileName = null;

    /**
     * Assigned in onCreateView and written only by onLoadFinished, with two-decimal values, once a
     * result arrives.
     */
    private TextView taxableIncomeText;
    private TextView taxTotalText;
    private TextView femaleTaxRebateText;
    private TextView netTaxText;
    private TextView taxForMonthText;

    /**
     * Captured in onActivityCreated before the loader starts, because onCreateLoader passes this
     * field to the loader. buildPdf also reads the entry parcel and the flags from it.
     * onLoaderReset sets it back to null.
     */
    private Bundle arguments = null;
    /**
     * Stays null until the first onLoadFinished call; Save does nothing while it is null.
     */
    private TaxResult taxResult = null;


    /**
     * Stays hidden until savePdf creates a new file; onClick rebuilds the file path from
     * pdfFileName rather than from a stored File.
     */
    private Button viewPdfButton;

    public TaxResultFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment
     *
     * @return a new instance of fragment TaxResultFragment.
     */
    public static Fragment newInstance() {
        return new TaxResultFragment();
    }

    /**
     * Writes every entry value and every result to pdf, one label/value pair per row, then saves
     * its string form with savePdf. Row starts at 880 and drops by 20 before each later row. The
     * entry heading sits at 880 and the 16 entry rows end at 560. The results heading is at 540
     * and the 22 result rows end at 100. Pairs pass labelColumn (45) or valueColumn (165) with
     * smallText (10), and both headings pass 285 with bigText (20).
     */
    private void buildPdf(TaxResult taxResult) {

        // Same parcel key the loader reads in computeResult. The flags below come straight from
        // the bundle, so a missing boolean key prints as its false branch (Single or No).
        UserEntryFields entryFields = arguments.getParcelable("UserEntryFields");
        assert entryFields != null;

        final int pageWidth = 612;
        final int pageHeight = 936;

        // Charset savePdf uses to turn the string from pdf.c() into bytes. An unsupported name
        // raises UnsupportedEncodingException, an IOException that savePdf's outer catch handles.
        final String defaultCharset = "ISO-8859-1";

        m pdf = new m(pageWidth, pageHeight);
        pdf.a("Type1", "Times-Roman");

        int row = 880;
        final int labelColumn = 45;
        final int valueColumn = 165;
        final int smallText = 10;
        final int bigText = 20;
        final int difference = 20;

        pdf.a(285, row, bigText, "Entry Value");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "StaffName");
        // Appending "" turns each value into its string form, and a null value prints as the text
        // null.
        pdf.a(valueColumn, row, smallText, entryFields.getStaffName() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "Marital Status");
        pdf.a(valueColumn, row, smallText, arguments.getBoolean("Married") ? "Married" : "Single");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "Handicap");
        pdf.a(valueColumn, row, smallText, arguments.getBoolean("Handicap") ? "Yes" : "No");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "Vehicle Facility");
        pdf.a(valueColumn, row, smallText, arguments.getBoolean("VehicleFacility") ? "Yes" : "No");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "Housing Facility");
        pdf.a(valueColumn, row, smallText, arguments.getBoolean("HousingFacility") ? "Yes" : "No");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "Month Pf Contribution");
        pdf.a(valueColumn, row, smallText, entryFields.getPfContributionMonthly() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "Remote Area");
        // getString returns null when the RemoteArea key is absent, and the concatenation then
        // prints null.
        pdf.a(valueColumn, row, smallText, arguments.getString("RemoteArea") + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "Basic Salary Per Month");
        pdf.a(valueColumn, row, smallText, entryFields.getBasicSalary() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "Months Worked");
        pdf.a(valueColumn, row, smallText, entryFields.getMonthsWorked() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "Grade Per Month");
        pdf.a(valueColumn, row, smallText, entryFields.getGradePerMonth() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "Allowance Per Month");
        pdf.a(valueColumn, row, smallText, entryFields.getAllowancePerMonth() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "Dashain Allowance");
        pdf.a(valueColumn, row, smallText, entryFields.getDashainAllowance() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "Other Benefit in a Year");
        pdf.a(valueColumn, row, smallText, entryFields.getOtherLumpSumBenefit() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "Bonus Received in a Year");
        pdf.a(valueColumn, row, smallText, entryFields.getBonus() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "PF CIT Deposit in a Year");
        pdf.a(valueColumn, row, smallText, entryFields.getPfCitDeposit() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "Life Insurance Premium");
        pdf.a(valueColumn, row, smallText, entryFields.getHealthInsuranceDeposit() + "");

        // Results heading at row 540, directly after the last entry row at 560.
        row -= difference;
        pdf.a(285, row, bigText, "Tax Results");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "BasicSalaryYear");
        pdf.a(valueColumn, row, smallText, taxResult.getBasicSalaryYear() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "YearGrade");
        pdf.a(valueColumn, row, smallText, taxResult.getYearGrade() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "YearAllowances");
        pdf.a(valueColumn, row, smallText, taxResult.getYearAllowances() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "DashainAllowances");
        pdf.a(valueColumn, row, smallText, taxResult.getDashainAllowances() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "OrgPfContribution");
        pdf.a(valueColumn, row, smallText, taxResult.getOrgPfContribution() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "Vehicle");
        pdf.a(valueColumn, row, smallText, taxResult.getVehicle() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "Housing");
        pdf.a(valueColumn, row, smallText, taxResult.getHousing() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "AssessableIncome");
        pdf.a(valueColumn, row, smallText, taxResult.getAssessableIncome() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "AllowedCIPF");
        pdf.a(valueColumn, row, smallText, taxResult.getAllowedCipf() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "HandicapDeduction");
        pdf.a(valueColumn, row, smallText, taxResult.getHandicapDeduction() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "RemoteAreaDeduction");
        pdf.a(valueColumn, row, smallText, taxResult.getRemoteAreaDeduction() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "AllowedInsurancePremium");
        pdf.a(valueColumn, row, smallText, taxResult.getAllowedInsurancePremium() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "HealthInsurancePremium");
        pdf.a(valueColumn, row, smallText, taxResult.getHealthInsurancePremium() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "TaxableIncome");
        pdf.a(valueColumn, row, smallText, taxResult.getTaxableIncome() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "TaxTotal");
        pdf.a(valueColumn, row, smallText, taxResult.getTaxTotal() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "FemaleTaxRebate");
        pdf.a(valueColumn, row, smallText, taxResult.getFemaleTaxRebate() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "NetTax");
        pdf.a(valueColumn, row, smallText, taxResult.getNetTax() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "SocialSecurityTax");
        pdf.a(valueColumn, row, smallText, taxResult.getSocialSecurityTax() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "NetIncomeTax");
        pdf.a(valueColumn, row, smallText, taxResult.getNetIncomeTax() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "TaxForMonth");
        pdf.a(valueColumn, row, smallText, taxResult.getTaxForMonth() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "SalaryTobePaidForMonth");
        pdf.a(valueColumn, row, smallText, taxResult.getSalaryToBePaidForMonth() + "");

        row -= difference;
        pdf.a(labelColumn, row, smallText, "SalaryTobeTakenAway");
        pdf.a(valueColumn, row, smallText, taxResult.getSalaryToBeTakenAway() + "");


        // The page count is read only after all rows are added, and the loop below runs once for
        // each index from 0 to pages - 1.
        int pages = pdf.b();

        // Stamp the page number on every page
        for (int i = 0; i < pages; i++) {
            pdf.a(i);
            // The label is 1-based over the total, so with two pages the indices 0 and 1 give "1 /
            // 2" and "2 / 2".
            pdf.a(10, 10, 8, Integer.toString((i + 1)) + " / " + Integer.toString(pages));
        }

        // Uses the fragment-wide pdfFileName, so repeated saves within one fragment target the
        // same file.
        savePdf(pdfFileName, pdf.c(), defaultCharset);

    }

    /* Helper Method to save the PDF into the app's downloads folder */
    private void savePdf(String filename, String content, String charset) {
        // The file lives under EXTERNAL_STORAGE_PATH/<app name>/downloads/<filename>. The View handler
        // builds the same path, so both must change together.
        File pdf = new File(AppState.EXTERNAL_STORAGE_PATH, getResources().getString(R.string.app_name) + File.separator + "downloads" + File.separator + filename);
        try {
            // createNewFile returns false when the file already exists, and then nothing is
            // written and no message is shown. A missing downloads directory makes it throw an
            // IOException, which the outer catch reports.
            if (pdf.createNewFile()) {
                // The View button and the saved message appear once the empty file exists, before
                // any bytes are written. An IOException from the write or from close still reaches
                // the outer catch.
                viewPdfButton.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "PDf Saved to " + pdf.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                try {
                    FileOutputStream pdfFOS = new FileOutputStream(pdf);
                    pdfFOS.write(content.getBytes(charset));
                    pdfFOS.close();
                } catch (FileNotFoundException fnfe) {
                    Toast.makeText(getActivity(), "PDf Not Saved", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (IOException ioe) {
            Toast.makeText(getActivity(), "PDf Not Saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * initLoader in onActivityCreated calls this when no loader with that id exists yet. It hands
     * over the current arguments bundle and forces a load at once, so computeResult starts without
     * waiting for onStartLoading.
     */
    @Override
    public Loader<TaxResult> onCreateLoader(int id, Bundle bundle) {
        Loader<TaxResult> loader = new TaxResultLoader(getActivity(), arguments);
        loader.forceLoad();
        return loader;
    }

    /**
     * Drops the arguments reference when the loader manager resets the loader.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        arguments = null;
    }

    /**
     * Runs on the main thread with the loader's result. Five fields go to the text views with two
     * decimals in the default locale, so 12345.678 shows as 12345.68. The full breakdown goes to
     * the log unformatted, and the result is kept last so that Save can use it.
     */
    @Override
    public void onLoadFinished(Loader<TaxResult> loader, TaxResult data) {
        //Results to be Displayed


        taxableIncomeText.setText(String.format(Locale.getDefault(), "%.2f", data.getTaxableIncome()));
        taxTotalText.setText(String.format(Locale.getDefault(), "%.2f", data.getTaxTotal()));
        femaleTaxRebateText.setText(String.format(Locale.getDefault(), "%.2f", data.getFemaleTaxRebate()));
        netTaxText.setText(String.format(Locale.getDefault(), "%.2f", data.getNetTax()));
        taxForMonthText.setText(String.format(Locale.getDefault(), "%.2f", data.getTaxForMonth()));


        // Each label is padded to a fixed width before the ::, so the logged lines read as aligned
        // columns.
        String taxString =
                "\t\t        ------------TAX--------------:" +
                        "\nBasicSalaryYear                         ::" + data.getBasicSalaryYear() +
                        "\nYearGrade                               ::" + data.getYearGrade() +
                        "\nYearAllowances                          ::" + data.getYearAllowances() +
                        "\nDashainAllowances                       ::" + data.getDashainAllowances() +
                        "\nOrgPfContribution                       ::" + data.getOrgPfContribution() +
                        "\nVehicle                                 ::" + data.getVehicle() +
                        "\nHousing                                 ::" + data.getHousing() +
                        "\nAssessableIncome                        ::" + data.getAssessableIncome() +
                        "\nAllowedCIPF                             ::" + data.getAllowedCipf() +
                        "\nHandicapDeduction                       ::" + data.getHandicapDeduction() +
                        "\nRemoteAreaDeduction                     ::" + data.getRemoteAreaDeduction() +
                        "\nAllowedInsurancePremium                 ::" + data.getAllowedInsurancePremium() +
                        "\nTaxableIncome                           ::" + data.getTaxableIncome() +
                        "\nTaxTotal                                ::" + data.getTaxTotal() +
                        "\nFemaleTaxRebate                         ::" + data.getFemaleTaxRebate() +
                        "\nNetTax                                  ::" + data.getNetTax() +
                        "\nSocialSecurityTax                       ::" + data.getSocialSecurityTax() +
                        "\nNetIncomeTax                            ::" + data.getNetIncomeTax() +
                        "\nTaxForMonth                             ::" + data.getTaxForMonth() +
                        "\nSalaryTobePaidForMonth                  ::" + data.getSalaryToBePaidForMonth() +
                        "\nSalaryTobeTakenAway                     ::" + data.getSalaryToBeTakenAway();

        Log.i("TaxCalculator", taxString);

        // From here on, the Save button builds a PDF from this result.
        taxResult = data;
    }

    /**
     * Generate a name for the PDf based on Date and Time Value
     *
     * @return a generated name for the new PDf
     */
    public String generatePdfName() {
        // The name is TAX_, then an eight-digit date and a six-digit 24-hour time joined by an
        // underscore, then .pdf. Two names are equal only when they are made within the same
        // second.
        String prefix = "TAX_";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String date = sdf.format(new Date());
        String suffix = ".pdf";

        return prefix + date + suffix;
    }


    /**
     * Runs after onCreateView, so getView() returns the inflated layout that holds the three
     * buttons.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        assert getView() != null;

        //Initialization
        pdfFileName = generatePdfName();

        Button doneButton = (Button) getView().findViewById(R.id.btn_done);
        Button savePdfButton = (Button) getView().findViewById(R.id.btn_save_pdf);
        viewPdfButton = (Button) getView().findViewById(R.id.btn_view_pdf);

        //Event Handler Assignment
        doneButton.setOnClickListener(this);
        savePdfButton.setOnClickListener(this);
        viewPdfButton.setOnClickListener(this);

        // Must come before initLoader, because onCreateLoader passes this field to the new loader.
        arguments = getArguments();
        //Start the Loader with id '9' and these callbacks, then force a load
        getLoaderManager().initLoader(9, null, this).forceLoad();
    }

    /**
     * One listener serves all three buttons, which are told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_save_pdf:
                if (taxResult != null)
                    buildPdf(taxResult);
                break;
            case R.id.btn_view_pdf:
                // Rebuilds the path savePdf writes to from the same parts: EXTERNAL_STORAGE_PATH,
                // the app name, downloads and pdfFileName. The View button is visible only after
                // that file has been created.
                File pdf = new File(
                        AppState.EXTERNAL_STORAGE_PATH + File.separator + getActivity().getResources().getString(R.string.app_name) + File.separator + "downloads" + File.separator + pdfFileName
                );
                Intent openPdf = new Intent(Intent.ACTION_VIEW);
                openPdf.setDataAndType(Uri.fromFile(pdf), "application/pdf");
                // NO_HISTORY keeps the viewer activity out of the back stack once the user leaves
                // it.
                openPdf.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                try {
                    startActivity(openPdf);
                } catch (ActivityNotFoundException anfe) {
                    // Shown when no installed app handles ACTION_VIEW for the application/pdf
                    // type.
                    Toast.makeText(getActivity(), "No Application Found", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Inflates the results layout and keeps the five text views that onLoadFinished fills.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tax_results, container, false);
        taxableIncomeText = (TextView) view.findViewById(R.id.taxableIncome);
        taxTotalText = (TextView) view.findViewById(R.id.taxTotal);
        femaleTaxRebateText = (TextView) view.findViewById(R.id.FemaleTaxRebate);
        netTaxText = (TextView) view.findViewById(R.id.NetTax);
        taxForMonthText = (TextView) view.findViewById(R.id.TaxForMonth);
        return view;
    }

    private TaxResultLoader loader;
    private Observer loaderObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
        }
    };

    @Override
    public void onDestroy() {
        if (loader != null) {
            //Detach our observer from the loader
            loader.removeObserver(loaderObserver);
        }
        super.onDestroy();
    }

    /**
     * Custom Loader Class for this Fragment
     */
    public static class TaxResultLoader extends AsyncTaskLoader {

        /**
         * Cached result, set by setResult. onStartLoading delivers it again, so a restarted loader
         * reuses it instead of recomputing unless the content has changed.
         */
        private TaxResult result = null;
        /**
         * The fragment's arguments bundle; computeResult reads the UserEntryFields parcel and all
         * the flags from it.
         */
        private Bundle arguments = null;
        private UserEntryFields entryFields = null;


        private Observable observable = new Observable();

        /**
         * Default Constructor
         *
         * @param context The context in which, it will be used
         */
        TaxResultLoader(Context context, Bundle args) {
            // Keeps the bundle as passed, and computeResult reads it later on the worker thread.
            super(context);
            arguments = args;
        }

        private void releaseResources() {
            //Nothing is held that needs releasing
        }

        @Override
        public void onReset() {
            super.onReset();
        }

        /**
         * Every result passes through here. It replaces the cached result and forwards it to the
         * base deliverResult only while the loader is started, which is what reaches
         * onLoadFinished. releaseResources has an empty body, so the reset and replace branches
         * have no effect.
         */
        public void setResult(TaxResult result) {
            if (isReset()) {
                //Release resources when the loader has been reset
                releaseResources();
            }

            //Keep track of old results
            TaxResult oldResults = this.result;
            this.result = result;

            if (isStarted()) {
                //Deliver only while the loader is started
                super.deliverResult(result);
            }

            //Release the old results once they are replaced
            if (oldResults != null && oldResults != result) {
                releaseResources();
            }
        }

        synchronized void removeObserver(Observer observer) {
            observable.deleteObserver(observer);
        }

        /**
         * Overrides the raw-typed delivery so that each background result is cached through
         * setResult before it is delivered.
         */
        @Override
        public void deliverResult(Object data) {
            setResult((TaxResult) data);
        }

        /**
         * Runs on the loader's worker thread, and the returned TaxResult comes back through
         * deliverResult.
         */
        @Override
        public Object loadInBackground() {
            return computeResult();
        }

        /**
         * Compute the tax result from the arguments passed to this loader.
         *
         * @return a result instance
         */
        public TaxResult computeResult() {
            // Read again on every run; getParcelable returns null when the key is absent.
            entryFields = arguments.getParcelable("UserEntryFields");
            // Built in a local and handed over only when complete, so onStartLoading never
            // delivers a half-computed result.
            TaxResult result = new TaxResult();


            //Tax Calculation
            result.setBasicSalaryYear(TaxCalculator.yearlyBasicSalary(
                    entryFields.getMonthsWorked(),
                    entryFields.getBasicSalary()
            ));
            result.setYearGrade(TaxCalculator.yearlyGrade(
                    entryFields.getMonthsWorked(),
                    entryFields.getGradePerMonth()
            ));
            result.setYearAllowances(TaxCalculator.yearlyAllowances(
                    entryFields.getMonthsWorked(),
                    entryFields.getAllowancePerMonth()
            ));
            result.setDashainAllowances(entryFields.getDashainAllowance());
            result.setOrgPfContribution(TaxCalculator.orgPfContribution(
                    entryFields.getMonthsWorked(),
                    entryFields.getPfContributionMonthly()
            ));
            // Vehicle and housing read the yearly salary and grade set just above, so these two
            // must follow them. Each also takes a bundle flag that reads false when the key is
            // absent.
            result.setVehicle(TaxCalculator.vehicleBenefit(
                    arguments.getBoolean("VehicleFacility"),
                    result.getBasicSalaryYear(),
                    result.getYearGrade()
            ));
            result.setHousing(TaxCalculator.housingBenefit(
                    arguments.getBoolean("HousingFacility"),
                    result.getBasicSalaryYear(),
                    result.getYearGrade()
            ));
            // Assessable income takes the nine components computed or read before it, and the
            // deduction steps below build on it.
            result.setAssessableIncome(TaxCalculator.assessableIncome(
                    result.getBasicSalaryYear(),
                    result.getYearGrade(),
                    result.getDashainAllowances(),
                    result.getYearAllowances(),
                    entryFields.getOtherLumpSumBenefit(),
                    entryFields.getBonus(),
                    result.getOrgPfContribution(),
                    result.getHousing(),
                    result.getVehicle()
            ));

            // The allowed CIPF amount takes the assessable income, so this step must come after
            // it.
            result.setAllowedCipf(TaxCalculator.allowedCipf(
                    entryFields.getPfCitDeposit(),
                    result.getAssessableIncome()
            ));

            result.setRemoteAreaDeduction(TaxCalculator.remoteAreaDeduction(
                    arguments.getString("RemoteArea"),
                    entryFields.getMonthsWorked()
            ));

            result.setHandicapDeduction(TaxCalculator.handicapDeduction(
                    arguments.getBoolean("Handicap"),
                    arguments.getBoolean("Married")
            ));

            result.setHealthInsurancePremium(TaxCalculator.healthInsurancePremium(entryFields.getHealthInsuranceDeposit()));
            // The allowed premium is based on getInsurancePremium, while the health premium above
            // uses getHealthInsuranceDeposit.
            result.setAllowedInsurancePremium(TaxCalculator.allowedInsurancePremium(entryFields.getInsurancePremium()));
            // Taxable income combines the assessable income with the five deduction amounts set
            // above. Moving any of those steps below this line would pass a value not yet set.
            result.setTaxableIncome(TaxCalculator.taxableIncome(
                    result.getAssessableIncome(),
                    result.getAllowedCipf(),
                    result.getRemoteAreaDeduction(),
                    result.getHandicapDeduction(),
                    result.getAllowedInsurancePremium(),
                    result.getHealthInsurancePremium()
            ));
            // The Married flag feeds this step and, later, the social security tax.
            result.setTaxTotal(TaxCalculator.taxTotal(result.getTaxableIncome(), arguments.getBoolean("Married")));

            // The rebate reads the Male and Married flags; a missing key counts as false.
            result.setFemaleTaxRebate(TaxCalculator.femaleTaxRebate(
                    arguments.getBoolean("Male"),
                    arguments.getBoolean("Married"),
                    result.getTaxTotal()
            ));

            // Net tax feeds three later steps: social security tax, net income tax, and the
            // monthly tax, which also takes the months worked.
            result.setNetTax(TaxCalculator.netTax(result.getTaxTotal(), result.getFemaleTaxRebate()));
            result.setSocialSecurityTax(TaxCalculator.socialSecurityTax(arguments.getBoolean("Married"), result.getNetTax()));
            result.setNetIncomeTax(TaxCalculator.netIncomeTax(result.getNetTax(), result.getSocialSecurityTax()));
            result.setTaxForMonth(TaxCalculator.taxForMonth(result.getNetTax(), entryFields.getMonthsWorked()));

            // Monthly pay uses the per-month basic salary, grade and allowance from the entries,
            // together with the monthly tax just computed.
            result.setSalaryToBePaidForMonth(TaxCalculator.salaryToBePaidForMonth(
                    entryFields.getBasicSalary(),
                    entryFields.getGradePerMonth(),
                    entryFields.getAllowancePerMonth(),
                    result.getTaxForMonth()
            ));

            // The salary taken away is the monthly salary to be paid, rounded, with nothing deducted.
            result.setSalaryToBeTakenAway(TaxCalculator.subtractRounded(result.getSalaryToBePaidForMonth(), 0.0));

            return result;
        }

        /**
         * Delivers a cached result at once, then starts a new background load when the content has
         * changed or nothing is cached. takeContentChanged also clears the changed flag.
         */
        @Override
        protected void onStartLoading() {
            //If Data is Available then Deliver it
            super.onStartLoading();
            if (result != null) {
                setResult(result);
            }

            //Query Data if collected results are empty or the content has been changed
            if (takeContentChanged() || result == null) {
                forceLoad();
            }
        }

        /**
         * Cancels any running load when the loader stops. The cached result is kept, since
         * releaseResources has an empty body.
         */
        @Override
        protected void onStopLoading() {
            super.onStopLoading();
            //Attempt to Cancel for current load task
            cancelLoad();
            if (result != null) {
                releaseResources();
            }
        }
    }


}
