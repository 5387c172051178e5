/*
 * Keeps the tax form's entries as the raw strings typed, so they can go through a Parcel and come
 * back exactly. Each numeric entry is turned into a double only when its getter is called. The
 * fields are final and set once, either from the form through the twelve-argument constructor or
 * from a Parcel through CREATOR. Each numeric getter parses afresh through toNumber, so the same
 * text always gives the same value, and text that is not a number gives 0 instead of an exception.
 */
package com.mobile.android.taxnotification.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The twelve entries of the tax calculator form, kept as typed. Every entry but the staff name is
 * read as a number; an empty entry counts as 0.
 */
public class UserEntryFields implements Parcelable {

    /**
     * Returned as typed; it is the one entry never passed through toNumber.
     */
    private final String staffName;
    private final String monthsWorked;
    private final String basicSalary;
    private final String gradePerMonth;
    private final String pfContributionMonthly;
    private final String allowancePerMonth;
    private final String dashainAllowance;
    private final String otherLumpSumBenefit;
    private final String bonus;
    private final String pfCitDeposit;
    private final String insurancePremium;
    private final String healthInsuranceDeposit;

    public UserEntryFields(String staffName,
                           String monthsWorked,
                           String basicSalary,
                           String gradePerMonth,
                           String pfContributionMonthly,
                           String allowancePerMonth,
                           String dashainAllowance,
                           String otherLumpSumBenefit,
                           String bonus,
                           String pfCitDeposit,
                           String insurancePremium,
                           String healthInsuranceDeposit) {
        this.staffName = staffName;
        this.monthsWorked = monthsWorked;
        this.basicSalary = basicSalary;
        this.gradePerMonth = gradePerMonth;
        this.pfContributionMonthly = pfContributionMonthly;
        this.allowancePerMonth = allowancePerMonth;
        this.dashainAllowance = dashainAllowance;
        this.otherLumpSumBenefit = otherLumpSumBenefit;
        this.bonus = bonus;
        this.pfCitDeposit = pfCitDeposit;
        this.insurancePremium = insurancePremium;
        this.healthInsuranceDeposit = healthInsuranceDeposit;
    }

    protected UserEntryFields(Parcel in) {
        // Java evaluates arguments left to right, so these twelve reads fill the parameters in
        // declaration order. That order matches the twelve writes in writeToParcel, and reordering
        // either side would swap entries.
        this(in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString());
    }

    public static final Creator<UserEntryFields> CREATOR = new Creator<UserEntryFields>() {
        @Override
        public UserEntryFields createFromParcel(Parcel in) {
            return new UserEntryFields(in);
        }

        @Override
        public UserEntryFields[] newArray(int size) {
            return new UserEntryFields[size];
        }
    };

    /**
     * An empty entry, or text that is not yet a number such as a lone ".", counts as 0; the
     * form's text watcher reads its fields the same way.
     */
    public static double toNumber(String entry) {
        try {
            // Examples: "" gives 0 and "1500" gives 1500.0. "." and "1,500" throw
            // NumberFormatException and give 0, while "1e3" gives 1000.0. A null entry is not
            // covered, because isEmpty throws NullPointerException, which this catch does not
            // handle.
            return entry.isEmpty() ? 0 : Double.parseDouble(entry);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getStaffName() {
        return staffName;
    }

    /**
     * Parsed on every call, not cached. Because the fields are final, the result never changes
     * between calls.
     */
    public double getMonthsWorked() {
        return toNumber(monthsWorked);
    }

    public double getBasicSalary() {
        return toNumber(basicSalary);
    }

    public double getGradePerMonth() {
        return toNumber(gradePerMonth);
    }

    public double getPfContributionMonthly() {
        return toNumber(pfContributionMonthly);
    }

    public double getAllowancePerMonth() {
        return toNumber(allowancePerMonth);
    }

    public double getDashainAllowance() {
        return toNumber(dashainAllowance);
    }

    public double getOtherLumpSumBenefit() {
        return toNumber(otherLumpSumBenefit);
    }

    public double getBonus() {
        return toNumber(bonus);
    }

    public double getPfCitDeposit() {
        return toNumber(pfCitDeposit);
    }

    public double getInsurancePremium() {
        return toNumber(insurancePremium);
    }

    public double getHealthInsuranceDeposit() {
        return toNumber(healthInsuranceDeposit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the raw text rather than parsed numbers, so an entry such as "." survives the
        // round trip and still reads as 0.
        dest.writeString(staffName);
        dest.writeString(monthsWorked);
        dest.writeString(basicSalary);
        dest.writeString(gradePerMonth);
        dest.writeString(pfContributionMonthly);
        dest.writeString(allowancePerMonth);
        dest.writeString(dashainAllowance);
        dest.writeString(otherLumpSumBenefit);
        dest.writeString(bonus);
        dest.writeString(pfCitDeposit);
        dest.writeString(insurancePremium);
        dest.writeString(healthInsuranceDeposit);
    }
}
