/*
 * Builds a loan repayment table from four doubles passed as arguments. onCreate reads them,
 * onViewCreated finds the table, and onActivityCreated computes the installment with
 * TaxCalculator.loanEmi before running generateSchedule. That method adds one row per installment
 * and then a total row, and it changes the fields it shares: loanAmount drops to the remaining
 * balance, installmentNo counts up, and the two totals grow. A second run on the same instance
 * would therefore start from the state the first run left.
 */
package com.mobile.android.taxnotification.fragment;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.utils.TaxCalculator;

public class EmiResultsFragment extends Fragment
{
	/**
	 * loanAmount starts as the borrowed sum and is overwritten with the running balance while the
	 * schedule is built.
	 */
	Double loanAmount, years, payPerYear, interestRate;

	private double emi, totalInterest, totalPrincipal;

	/**
	 * Serial number of the next row; it starts at 1 and also drives the stop test in
	 * generateSchedule.
	 */
	private int installmentNo = 1;
	private TableLayout emiTable;

	public EmiResultsFragment()
	{
		totalInterest = 0;
		totalPrincipal = 0;
	}

	public static Fragment newInstance(Bundle bundle)
	{
		EmiResultsFragment fragment = new EmiResultsFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_emi_results, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();

		// Bundle.getDouble gives 0.0 for a missing key.
		loanAmount = bundle.getDouble("loanAmt");
		years = bundle.getDouble("years");
		payPerYear = bundle.getDouble("payPerYr");
		interestRate = bundle.getDouble("interestRate");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		emiTable = (TableLayout)view.findViewById(R.id.emi_table);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// emi must be set before the schedule, because each row's principal is emi minus that
		// period's interest.
		emi = TaxCalculator.loanEmi(loanAmount, years, payPerYear, interestRate);
		generateSchedule(years, payPerYear);
	}

	@SuppressLint("SetTextI18n")
	private void addRow(double interest, double principal, double balance)
	{
		// Inflated with no parent, then attached to the table by addView below.
		TableRow tableRow = (TableRow)LayoutInflater.from(getContext()).inflate(R.layout.attr_row, null);

		((TextView)tableRow.findViewById(R.id.sn)).setText("" + installmentNo);
		((TextView)tableRow.findViewById(R.id.installment)).setText("" + emi);
		((TextView)tableRow.findViewById(R.id.interest)).setText("" + interest);
		((TextView)tableRow.findViewById(R.id.principal)).setText("" + principal);
		((TextView)tableRow.findViewById(R.id.balance)).setText("" + balance);

		emiTable.addView(tableRow);
	}

	@SuppressLint("SetTextI18n")
	private void addTotalRow(double interest, double principal)
	{
		TableRow tableRow = (TableRow)LayoutInflater.from(getContext()).inflate(R.layout.attr_row, null);

		((TextView)tableRow.findViewById(R.id.sn)).setTypeface(((TextView)tableRow.findViewById(R.id.sn)).getTypeface(), Typeface.BOLD);
		((TextView)tableRow.findViewById(R.id.interest)).setTypeface(((TextView)tableRow.findViewById(R.id.interest)).getTypeface(), Typeface.BOLD);
		((TextView)tableRow.findViewById(R.id.principal)).setTypeface(((TextView)tableRow.findViewById(R.id.principal)).getTypeface(), Typeface.BOLD);

		((TextView)tableRow.findViewById(R.id.sn)).setText("Total");
		((TextView)tableRow.findViewById(R.id.installment)).setText("");
		((TextView)tableRow.findViewById(R.id.interest)).setText("" + interest);
		((TextView)tableRow.findViewById(R.id.principal)).setText("" + principal);
		((TextView)tableRow.findViewById(R.id.balance)).setText("");

		emiTable.addView(tableRow);
	}

	/**
	 * Recurses once per installment and stops when installmentNo passes years × payPerYears or
	 * 240, then adds the total row. For example, 2 years at 12 per year gives rows 1 to 24, and
	 * the total row comes on the call where installmentNo is 25. For 30 years monthly (360), the
	 * cap stops it after row 240.
	 */
	public void generateSchedule(double years, double payPerYears)
	{
		// recursive method
		if ((installmentNo > (years * payPerYears)) || installmentNo > 240)
		{
			// The totals are kept unrounded while rows are added and are rounded to two decimals
			// only here.
			addTotalRow(TaxCalculator.roundTo(totalInterest, 2), TaxCalculator.roundTo(totalPrincipal, 2));
			return;
		}

		// Interest for this period comes from the current balance, not the original amount, so it
		// changes as the balance falls.
		double interest = TaxCalculator.perPeriodAmount(loanAmount, interestRate, payPerYears);
		// Whatever part of the fixed installment is not interest goes to principal and reduces the
		// balance below.
		double principal = TaxCalculator.difference(emi, interest);

		// new loan amount
		loanAmount = TaxCalculator.subtractRounded((loanAmount), principal);

		totalInterest += interest;
		totalPrincipal += principal;

		addRow(interest, principal, loanAmount);

		// next installment
		installmentNo++;

		// A zero principal, or a zero interest on a loan that bears interest, stops the recursion
		// without adding the total row.
		if (principal != 0 && (interest != 0 || interestRate == 0))
		{
			generateSchedule(years, payPerYears);
		}
	}
}
