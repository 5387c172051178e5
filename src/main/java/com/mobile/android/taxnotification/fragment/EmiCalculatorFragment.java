/*
 * Collects loan amount, term, interest rate and an optional payments-per-year value, then replaces
 * the container with EmiResultsFragment, passing the values as doubles in a Bundle. onViewCreated
 * binds the fields before onActivityCreated wires the button that reads them. The resumed flag is
 * armed in onResume and consumed by the click, so only one results screen is pushed per resume.
 */
package com.mobile.android.taxnotification.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.mobile.android.taxnotification.R;

public class EmiCalculatorFragment extends Fragment
{
	private EditText loanAmountField, loanTermsField, interestField, payPerYearField;

	private Button calculateButton;

	/**
	 * True from onResume until a click starts the results screen; it gates the click so fast
	 * repeated taps push a single fragment.
	 */
	private boolean resumed;

	public static Fragment newInstance()
	{
		return new EmiCalculatorFragment();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		loanAmountField = (EditText)view.findViewById(R.id.amt_loan);
		loanTermsField = (EditText)view.findViewById(R.id.amt_loan_terms);
		interestField = (EditText)view.findViewById(R.id.amt_interest);
		payPerYearField = (EditText)view.findViewById(R.id.amt_pay_year);
		calculateButton = (Button)view.findViewById(R.id.btn_calculate);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_emi_calculator, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		calculateButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				// The keyboard is hidden on every tap, even when validation then fails.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				// Short-circuit order means only the first empty field among amount, term and
				// interest gets an error mark; payments per year is not checked because it has a
				// default.
				if (resumed && validateField(loanAmountField) && validateField(loanTermsField) && validateField(interestField))
				{
					// Cleared before the transaction; going back through the back stack runs
					// onResume again, which re-arms it.
					resumed = false;
					// Show output fragment
					Bundle bundle = new Bundle();
					bundle.putDouble("loanAmt", Double.parseDouble(loanAmountField.getText().toString()));
					bundle.putDouble("years", Double.parseDouble(loanTermsField.getText().toString()));
					// An empty payments-per-year field becomes 12.
					bundle.putDouble("payPerYr", Double.parseDouble(payPerYearField.getText().toString().isEmpty() ? "12" : payPerYearField.getText().toString()));
					bundle.putDouble("interestRate", Double.parseDouble(interestField.getText().toString()));
					// Added to the back stack, so Back returns to this form with its fields.
					getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.container, EmiResultsFragment.newInstance(bundle)).commit();
				}
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// for valid output event one time on onClickListener
		resumed = true;
	}

	/**
	 * Returns true only for an EditText with at least one character; an empty one gets an error
	 * mark and false, and a non-EditText gives false with no mark.
	 */
	private boolean validateField(View view)
	{
		if ((view instanceof EditText))
		{
			EditText editText = (EditText)view;
			if (editText.getText().toString().isEmpty())
			{
				editText.setError("Field Empty !!");
			}
			else
			{
				return true;
			}
		}
		return false;
	}
}
