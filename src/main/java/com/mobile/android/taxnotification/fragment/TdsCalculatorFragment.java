/*
 * Calculates TDS for a chosen payment type and keeps the TDS settings data up to date. A spinner
 * picks PAN/OTHER or VAT, which sets calculationType and shows the matching input layout. An
 * autocomplete field queries the settings provider for matching TDS types, and a pick stores that
 * row's VAT and PAN percentages. Calculate passes the entered amount and the stored percentage to
 * TaxCalculator and shows the two values it returns. On activity creation the fragment may fetch
 * fresh settings once through NoticeSyncManager, reporting the loading state to the host activity
 * set in onAttach.
 */
package com.mobile.android.taxnotification.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.entity.TdsCalculatorEntry;
import com.mobile.android.taxnotification.feed.NoticeSyncManager;
import com.mobile.android.taxnotification.feed.callback.ItemsCallback;
import com.mobile.android.taxnotification.ui.callback.ActivityCallbacks;
import com.mobile.android.taxnotification.managers.user.PreferenceStore;
import com.mobile.android.taxnotification.managers.user.UserMobActivity;
import com.mobile.android.taxnotification.provider.UserDataProvider;
import com.mobile.android.taxnotification.utils.TaxCalculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TdsCalculatorFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TdsCalculatorFragment extends Fragment {

    /**
     * Starts at 5, which matches neither calculation branch, so Calculate only shows the toast
     * until the spinner selects PAN/OTHER (1) or VAT (2).
     */
    private int calculationType = 5;

    /**
     * Both stay null until a suggestion is picked, and both are taken from the same row whichever
     * type the spinner shows.
     */
    private String vatPercentage = null;
    private String panPercentage = null;

    private View vatLayout = null;
    private View rootView = null;
    private View panLayout = null;

    private TextView tdsAmountText = null;
    private TextView netAmountText = null;

    private EditText panAmountInput = null;
    private EditText amountBeforeVatInput = null;

    /**
     * Created in onActivityCreated, and refresh calls it, so refresh must not run before that.
     */
    private NoticeSyncManager dataLoader = null;


    /**
     * The host activity, set in onAttach. It is told when a refresh starts and when items arrive.
     */
    private ActivityCallbacks userActionListener = null;

    public TdsCalculatorFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment TdsCalculatorFragment.
     */
    public static Fragment newInstance() {
        return new TdsCalculatorFragment();
    }

    /**
     * The adapter starts with no cursor. Each time the text changes, the filter provider queries
     * settingsUri for rows whose tds_calculator_type contains the typed text; typing ab runs LIKE
     * %ab%.
     */
    private void setupSuggestions() {

        String[] from = {"tds_calculator_type"};
        int[] to = {android.R.id.text1};

        SimpleCursorAdapter autoCompleteAdapter = new SimpleCursorAdapter(
                getActivity().getApplicationContext(),
                R.layout.layout_suggestion_row,
                null,
                from,
                to,
                0
        );


        // Puts the chosen row's type name into the text field instead of the cursor's default
        // string form.
        autoCompleteAdapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            @Override
            public CharSequence convertToString(Cursor cursor) {
                return cursor.getString(
                        cursor.getColumnIndexOrThrow("tds_calculator_type")
                );
            }
        });

        autoCompleteAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // The typed text is bound as a selection argument, not placed into the selection
                // string.
                return getActivity().getContentResolver().query(
                        UserDataProvider.settingsUri,
                        null,
                        "tds_calculator_type LIKE ?",
                        new String[]{"%" + constraint + "%"},
                        null
                );
            }
        });

        AutoCompleteTextView input_tds_type = (AutoCompleteTextView) rootView.findViewById(R.id.autocomplete_tds_type);
        // Suggestions start after one typed character.
        input_tds_type.setThreshold(1);
        input_tds_type.setAdapter(autoCompleteAdapter);
        input_tds_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

                // The clicked item is the cursor moved to the chosen row, so the column reads
                // below come from that suggestion.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);

                vatPercentage = cursor.getString(cursor.getColumnIndexOrThrow("tds_calculator_vat_percentage"));
                panPercentage = cursor.getString(cursor.getColumnIndexOrThrow("tds_calculator_pan_percentage"));

                Log.i("TDS", "FINAL/ADVANCE :: " + cursor.getString(cursor.getColumnIndexOrThrow("tds_calculator_final_advance")));
            }
        });

    }

    private void setupTypeSpinner() {
        Spinner type_spinner = (Spinner) rootView.findViewById(R.id.spinner_item);

        // Choices come from the spinner_items string array, and the listener matches the item
        // text, so the cases below must match those strings exactly.
        ArrayAdapter spinnerAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_items, new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.spinner_items))));
        type_spinner.setAdapter(spinnerAdapter);
        type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //Set Visibility based on Type Selected
                String item = parent.getItemAtPosition(position).toString();
                switch (item) {
                    case "PAN":
                    case "OTHER":
                        calculationType = 1;
                        vatLayout.setVisibility(View.GONE);
                        panLayout.setVisibility(View.VISIBLE);
                        break;
                    case "VAT":
                        calculationType = 2;
                        vatLayout.setVisibility(View.VISIBLE);
                        panLayout.setVisibility(View.GONE);
                        break;
                    // Any other item hides both layouts and returns early. calculationType, the
                    // inputs and the results stay as they were.
                    default:
                        vatLayout.setVisibility(View.GONE);
                        panLayout.setVisibility(View.GONE);
                        return;

                }

                //Clear all Results
                tdsAmountText.setText("");
                netAmountText.setText("");

                amountBeforeVatInput.setText("");
                panAmountInput.setText("");

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Show the loading state and request fresh TDS calculator data
     */
    public void refresh() {
        // The listener set in onActivityCreated clears this loading flag again when the items
        // arrive.
        userActionListener.onLoadingChanged(true);
        dataLoader.fetchTdsCalculator();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        assert getView() != null;

        /* Find Views */
        vatLayout = getView().findViewById(R.id.vat_layout);
        panLayout = getView().findViewById(R.id.pan_layout);

        tdsAmountText = (TextView) getView().findViewById(R.id.tds_amount);
        netAmountText = (TextView) getView().findViewById(R.id.net_amount);

        // Both input layouts start hidden until a spinner item shows one of them.
        vatLayout.setVisibility(View.GONE);
        panLayout.setVisibility(View.GONE);

        amountBeforeVatInput = (EditText) getView().findViewById(R.id.amt_before_var);
        panAmountInput = (EditText) getView().findViewById(R.id.pan_amount);

        Button calculateButton = (Button) getView().findViewById(R.id.btn_calculate);

        /* Input setup */
        setupSuggestions();
        // These run after the views are assigned, because the spinner listener writes to the
        // layouts, results and inputs found above.
        setupTypeSpinner();

        dataLoader = new NoticeSyncManager(getActivity().getApplicationContext());
        // The received items are not used here; their arrival only ends the loading state.
        dataLoader.setTdsListener(new ItemsCallback() {
            @Override
            public void onItems(List<TdsCalculatorEntry> items) {
                userActionListener.onLoadingChanged(false);
            }
        });
        //Event Handling
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The VAT branch needs type 2, a non-empty amount and a picked suggestion. Index 0
                // of the returned array is shown as the TDS amount and index 1 as the net amount,
                // and the PAN branch below follows the same rule with type 1.
                if (calculationType == 2 && !amountBeforeVatInput.getText().toString().isEmpty() && vatPercentage != null) {
                    Double[] taxResults = TaxCalculator.vatTds(
                            amountBeforeVatInput.getText().toString(),
                            vatPercentage
                    );

                    tdsAmountText.setText(String.format("%s", taxResults[0]));
                    netAmountText.setText(String.format("%s", taxResults[1]));
                } else if (calculationType == 1 && !panAmountInput.getText().toString().isEmpty() && panPercentage != null) {
                    Double[] taxResults = TaxCalculator.panTds(
                            panAmountInput.getText().toString(),
                            panPercentage
                    );

                    tdsAmountText.setText(Double.toString(taxResults[0]));
                    netAmountText.setText(Double.toString(taxResults[1]));
                } else {
                    Toast.makeText(getActivity(), "Select Appropriate Option", Toast.LENGTH_SHORT).show();
                }
            }
        });


        //Initiate Update
        if (PreferenceStore.isFetchTdsSettings(getActivity().getApplicationContext()) &&
                PreferenceStore.isConnectionActive(getActivity().getApplicationContext())) {

            // The flag is cleared before fetching, so this automatic fetch runs at most once until
            // the preference is set again. This path does not raise the loading state.
            PreferenceStore.disableTdsFetch(getActivity().getApplicationContext());
            dataLoader.fetchTdsCalculator();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast is to UserMobActivity, so any other host fails here with the rethrown
            // message.
            userActionListener = (UserMobActivity) context;
        } catch (ClassCastException cce) {
            throw new ClassCastException(context.toString() + " must implement ActivityCallbacks");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_tds_calculator, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
