/*
 * Runs a salary tax input form. Twelve text fields, five yes/no radio groups and a remote-area
 * spinner feed the fragment's fields, and the Calculate button validates them and hands a Bundle
 * built by collectInputs to the host through onTaxInputsReady. Watchers on the basic salary and
 * grade fields keep a running sum, which they write into the Dashain allowance field as the user
 * types. The host must be a UserMobActivity, checked in onAttach. Views are bound in onCreateView,
 * so restoreState and the listener wiring in onActivityCreated must come after it; the area label
 * swaps in AreaSelectionFragment on the back stack.
 */
package com.mobile.android.taxnotification.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.ui.callback.ActivityCallbacks;
import com.mobile.android.taxnotification.managers.user.UserMobActivity;
import com.mobile.android.taxnotification.model.UserEntryFields;

import java.util.ArrayList;
import java.util.Arrays;

public class TaxCalculatorFragment extends Fragment implements
                                        View.OnClickListener,
                                        AdapterView.OnItemSelectedListener,
                                        RadioGroup.OnCheckedChangeListener
{

    /**
     * Last values parsed by the two watchers; total is their sum, recomputed on each edit of
     * either field.
     */
    private  Double              basicSalary = 0.0;
    private  Double              gradePerMonth = 0.0;
    /**
     * Shared by both watchers: onTextChanged writes currentValue, and afterTextChanged copies it
     * into previousValue once it has been used.
     */
    private  Double              previousValue = 0.0;
    private  Double              currentValue = 0.0;
    private  Double              total = 0.0;

    /**
     * Null until the spinner reports a selection; it is sent as "RemoteArea" in the collected
     * Bundle.
     */
    private  String             remoteArea = null;

    /**
     * These defaults are sent unchanged until the matching radio group reports a change through
     * onCheckedChanged.
     */
    private boolean              male = true;
    private boolean              married = true;
    private boolean              handicap = false;
    private boolean              vehicleFacility = false;
    private boolean              housingFacility = false;
    /**
     * Set by onCreateView the first time a view is built without saved state, and not cleared
     * anywhere here, so from then on restoreInputs writes the fields whenever it is reached.
     */
    private boolean              needsRestore = false;

    private  TextView            areaLabel = null;

    private  EditText            staffName = null;
    private  EditText            workedMonths = null;
    private  EditText            basicSalaryInput = null;
    private  EditText            gradePerMonthInput = null;
    private  EditText            pfMonthlyInput = null;
    private  EditText            allowanceInput = null;
    private  EditText            dashainInput = null;
    private  EditText            otherBenefitInput = null;
    private  EditText            bonusInput = null;
    private  EditText            pfYearlyInput = null;
    private  EditText            insuranceInput = null;
    private  EditText            healthInsInput = null;

    /**
     * The host activity, assigned in onAttach; calculate passes the collected inputs to it.
     */
    private ActivityCallbacks listener = null;

    /**
     * Main Constructor
     */
    public TaxCalculatorFragment() {
        // Gives the instance a non-null, empty arguments Bundle when none is set, so getArguments
        // does not return null afterwards.
        if(getArguments() == null)
            setArguments(new Bundle());
    }

    /**
     * Instantiates a new object Fragment
     * @return Fragment
     */
    public static Fragment newInstance() {

        return new TaxCalculatorFragment();
    }

    /**
     * Returns false on every path; onActivityCreated ignores the result.
     */
    private boolean restoreState(Bundle bundle) {

        if(bundle != null)
            restoreInputs(bundle);

        return false;
    }

    /**
     * Utility to test for non-empty fields
     * An empty EditText is flagged with an error
     * @param view the view to check
     * @return true only for a non-empty EditText
     */
    private boolean isFilled(View view) {
        // A view that is not an EditText returns false without any error being shown.
        if((view instanceof EditText)) {
            EditText et = (EditText) view;

            // Only a zero-length text counts as empty, so " " passes as filled.
            if (et.getText().toString().isEmpty()) {
                et.setError("Field Empty !!");
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Group all the user entries from the view
     * @return Bundle
     */
    private Bundle collectInputs() {
        // The keys written here are the ones restoreInputs and the host read back; the flags and
        // remoteArea go in as plain values beside the parcelable.
        Bundle      extras = new Bundle();
        // The twelve texts are passed raw, in this fixed order, which must stay aligned with the
        // UserEntryFields constructor parameters.
        Parcelable  userEntries =
                                    new UserEntryFields(
                                                            staffName.getText().toString(),
                                                            workedMonths.getText().toString(),
                                                            basicSalaryInput.getText().toString(),
                                                            gradePerMonthInput.getText().toString(),
                                                            pfMonthlyInput.getText().toString(),
                                                            allowanceInput.getText().toString(),
                                                            dashainInput.getText().toString(),
                                                            otherBenefitInput.getText().toString(),
                                                            bonusInput.getText().toString(),
                                                            pfYearlyInput.getText().toString(),
                                                            insuranceInput.getText().toString(),
                                                            healthInsInput.getText().toString()
                                                        );

        extras.putParcelable("UserEntryFields", userEntries);
        extras.putString("RemoteArea", remoteArea);
        extras.putBoolean("Male", male);
        extras.putBoolean("Married", married);
        extras.putBoolean("Handicap", handicap);
        extras.putBoolean("VehicleFacility", vehicleFacility);
        extras.putBoolean("HousingFacility", housingFacility);

        return  extras;
    }

    /**
     * Iterate over form fields and restore them to meaningful entries
     * @param bundle
     */
    private void restoreInputs(Bundle bundle) {

        //parcelable UserEntryFields object
        final UserEntryFields       entryFields = bundle.getParcelable("UserEntryFields");

        assert              entryFields != null;
        // Without needsRestore the bundle is read but no field is written.
        if(needsRestore) {

            /**
             * Restore the Entry Fields
             */
            staffName.setText(entryFields.getStaffName(),
                                TextView.BufferType.EDITABLE);

            // Numeric fields come back through Double.toString, so an entry of "12" is shown as
            // "12.0".
            workedMonths.setText(Double.toString(entryFields.getMonthsWorked()),
                                TextView.BufferType.EDITABLE);

            // Setting basic salary and grade fires their watchers, which overwrite the Dashain
            // field; the Dashain value is restored later, so the saved value is the one that
            // stays.
            basicSalaryInput.setText(Double.toString(entryFields.getBasicSalary()),
                                TextView.BufferType.EDITABLE);

            gradePerMonthInput.setText(Double.toString(entryFields.getGradePerMonth()),
                                TextView.BufferType.EDITABLE);

            pfMonthlyInput.setText(Double.toString(entryFields.getPfContributionMonthly()),
                                TextView.BufferType.EDITABLE);

            allowanceInput.setText(Double.toString(entryFields.getAllowancePerMonth()),
                                TextView.BufferType.EDITABLE);

            dashainInput.setText(Double.toString(entryFields.getDashainAllowance()),
                                TextView.BufferType.EDITABLE);

            otherBenefitInput.setText(Double.toString(entryFields.getOtherLumpSumBenefit()),
                                TextView.BufferType.EDITABLE);

            bonusInput.setText(Double.toString(entryFields.getBonus()),
                                TextView.BufferType.EDITABLE);

            pfYearlyInput.setText(Double.toString(entryFields.getPfCitDeposit()),
                                TextView.BufferType.EDITABLE);

            insuranceInput.setText(Double.toString(entryFields.getInsurancePremium()),
                                TextView.BufferType.EDITABLE);

            healthInsInput.setText(Double.toString(entryFields.getHealthInsuranceDeposit()),
                                TextView.BufferType.EDITABLE);
        }

    }

    /**
     * Validates the entries and passes them on to the listener
     * @return boolean
     */
    private boolean calculate() {

        /**
         * Testing a particular field is not empty
         */
        if(!isFilled(basicSalaryInput)) {
            // Only basic salary is required; isFilled has already flagged the field itself.
            Toast.makeText(
                            getActivity().getApplicationContext(),
                            "Fields Empty!!",
                            Toast.LENGTH_SHORT).show();

            return false;
        }

        /**
         * Providing default of 12 months if not defined by user
         */
        if(workedMonths.getText().toString().isEmpty())
            workedMonths.setText("12");

        // Example: an empty months field becomes "12", 12 > 12 is false, and the inputs are sent;
        // "13" shows the error and sends nothing.
        if(Double.parseDouble(workedMonths.getText().toString()) > 12) {
            Toast.makeText(
                            getActivity().getApplicationContext(),
                            "Invalid Months Worked!!",
                            Toast.LENGTH_SHORT).show();

            workedMonths.setError("Invalid Months Worked!!");
        }
        else
            listener.onTaxInputsReady(collectInputs());

        // true is returned on both branches of the months check; only an empty basic salary gives
        // false, and onClick does not use the result.
        return true;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        assert          getView() != null;

        // Runs before the radio and spinner wiring, but after onCreateView has bound the text
        // fields it writes.
        restoreState(savedInstanceState);

        /**
         * Group and Consume the radio buttons
         */
        RadioGroup      genders = (RadioGroup)getView().findViewById(R.id.gender);
        RadioGroup      marital = (RadioGroup)getView().findViewById(R.id.marital_status);
        RadioGroup      handicaps = (RadioGroup)getView().findViewById(R.id.handicap);
        RadioGroup      vehicle = (RadioGroup)getView().findViewById(R.id.vehicle_facility);
        RadioGroup      housing = (RadioGroup)getView().findViewById(R.id.housing_facility);

        // One listener serves all five groups; onCheckedChanged tells them apart by group id.
        genders.setOnCheckedChangeListener(this);
        marital.setOnCheckedChangeListener(this);
        handicaps.setOnCheckedChangeListener(this);
        vehicle.setOnCheckedChangeListener(this);
        housing.setOnCheckedChangeListener(this);

        /**
         * Add an explicit callback to tap out
         */
        ((Button)getView().findViewById(R.id.btn_tax_calculate)).setOnClickListener(this);

        areaLabel = (TextView)getView().findViewById(R.id.remote_area_select);
        areaLabel.setOnClickListener(this);

        Spinner         remoteAreaSpinner = (Spinner) getView().findViewById(R.id.remote_area);
        // The spinner entries are copied from the remote_area string array; a Spinner normally
        // reports its first entry through onItemSelected once it is laid out.
        remoteAreaSpinner.setAdapter(
                new ArrayAdapter<String>(
                        getActivity(),
                        R.layout.spinner_items,
                        new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.remote_area)))
                )
        );
        remoteAreaSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The listener field is typed as ActivityCallbacks, so the host must be a
            // UserMobActivity.
            listener = (UserMobActivity) activity;
        } catch (ClassCastException e) {
            // A host of any other type fails here, with a message that names ActivityCallbacks.
            throw new ClassCastException(activity.toString() + " must implement ActivityCallbacks");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Each flag is true only when its named button is checked; any other id, including -1 when
        // a group is cleared, gives false.
        switch (radioGroup.getId()) {
            case R.id.gender:
                male = (checkedId == R.id.gender_male);
                break;
            case R.id.marital_status:
                married = (checkedId == R.id.marital_status_married);
                break;
            case R.id.handicap:
                handicap = (checkedId == R.id.handicap_yes);
                break;
            case R.id.vehicle_facility:
                vehicleFacility = (checkedId == R.id.vehicle_facility_yes);
                break;
            case R.id.housing_facility:
                housingFacility = (checkedId == R.id.housing_facility_yes);
                break;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_tax_calculate:
                // The keyboard is hidden before validation, so a toast or field error is not
                // covered by it.
                InputMethodManager inputManager =
                                                (InputMethodManager) getActivity().
                                                        getSystemService(Context.INPUT_METHOD_SERVICE);

                // The button's window token also serves when no field has focus.
                inputManager.hideSoftInputFromWindow(
                                                        view.getWindowToken(),
                                                        0
                                                    );

                calculate();
                break;
            case R.id.remote_area_select:
                // This fragment goes on the back stack, so its fields survive while its view is
                // destroyed and rebuilt on return.
                getFragmentManager()
                                    .beginTransaction()
                                    .addToBackStack(null)
                                    .replace(R.id.container, AreaSelectionFragment.newInstance())
                                    .commit();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState
                         ) {

        View        view = inflater.inflate(
                                                R.layout.fragment_tax_calculator,
                                                container,
                                                false
                                              );

        // Fields are bound here rather than in onActivityCreated, so they exist before the
        // watchers are added and before restoreState writes to them.
        staffName = (EditText) view.findViewById(R.id.staff_name);
        workedMonths = (EditText) view.findViewById(R.id.worked_months);
        basicSalaryInput = (EditText) view.findViewById(R.id.basic_salary);
        gradePerMonthInput = (EditText) view.findViewById(R.id.grade_per_month);
        allowanceInput = (EditText) view.findViewById(R.id.allowance_per_month);
        dashainInput = (EditText) view.findViewById(R.id.dashain_allowance);
        otherBenefitInput = (EditText) view.findViewById(R.id.other_lump_sum_benifit_from_org);
        bonusInput = (EditText) view.findViewById(R.id.bonus);
        pfYearlyInput = (EditText) view.findViewById(R.id.pf_cit_deposite_in_a_year);
        insuranceInput = (EditText) view.findViewById(R.id.insurance_premium);
        pfMonthlyInput = (EditText) view.findViewById(R.id.pf_contribution_monthly);
        healthInsInput = (EditText) view.findViewById(R.id.health_ins_deposit);

        // Only these two fields are watched; no other field changes total.
        gradePerMonthInput.addTextChangedListener(new FieldTextWatcher(gradePerMonthInput));
        basicSalaryInput.addTextChangedListener(new FieldTextWatcher(basicSalaryInput));

        /**
         * This is used to track if we have return from some other screen
         * where we'll recover user inputs for processing
         */
        if(savedInstanceState == null && !needsRestore)
            needsRestore = true;

        return view;

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The selected item's text becomes remoteArea.
        remoteArea = adapterView.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}

    @Override
    public void onSaveInstanceState(Bundle outState) {

        /**
         * Collects all fields while the view exists; the result is not stored
         */
        if(getView() != null) {
            // The collected Bundle is thrown away and nothing goes into outState; super
            // is not called either.
            collectInputs();
        }

    }

    /**
     * Generic listener that allows us to capture
     * changes to fields and recalculate amount quickly
     */
    class FieldTextWatcher implements TextWatcher
    {
        /**
         * Identifies which field this watcher serves; afterTextChanged switches on its id.
         */
        View v;
        public FieldTextWatcher(View v) {
            this.v = v;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // currentValue is shared by both watchers; an empty field, or text that is not yet a
            // number such as a first "." or "-", counts as 0, as the calculation counts it.
            currentValue = UserEntryFields.toNumber(s.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Example: basic 5000 then grade 300 gives total 5300.0; clearing grade sets
            // gradePerMonth to 0, which gives total = basicSalary = 5000.0.
            switch (v.getId()) {
                case R.id.grade_per_month:
                    gradePerMonth = currentValue;
                    total = currentValue == 0 ?
                                                (gradePerMonth != 0 ?
                                                    total - previousValue :
                                                        basicSalary) :
                                                        basicSalary + gradePerMonth;
                    // The Dashain field has no watcher, so writing to it here does not re-enter
                    // this method.
                    dashainInput.setText(total.toString());
                    break;
                case R.id.basic_salary:
                    basicSalary = currentValue;
                    // Mirrors the grade case: a zero or cleared basic salary leaves total at
                    // gradePerMonth, otherwise the sum.
                    total = currentValue == 0 ?
                                                (basicSalary != 0 ?
                                                total - previousValue :
                                                gradePerMonth) :
                                                basicSalary + gradePerMonth;
                    dashainInput.setText(total.toString());
                    break;
                default:
                    break;
            }

            // Recorded after every change of either watched field.
            previousValue = currentValue;
        }
    }
}
