/*
 * Holds the twenty-two figures of one salary tax calculation as plain doubles, each with a getter
 * and a setter and no arithmetic of its own. Every field starts at 0.0, so a getter whose setter
 * has not yet run returns 0 rather than failing. Setting one figure never updates another, so a
 * figure derived from others is only as current as the last call to its own setter.
 */
package com.mobile.android.taxnotification.model;

/**
 * The figures of one tax calculation, filled step by step by TaxResultFragment's loader.
 */
public class TaxResult {

    /**
     * Values are stored as given, without rounding. Setters accept any double, including negatives
     * and NaN.
     */
    private double basicSalaryYear;
    private double yearGrade;
    private double yearAllowances;
    private double dashainAllowances;
    private double orgPfContribution;
    private double vehicle;
    private double housing;
    /**
     * Stored on its own: setAssessableIncome does not add up the income parts above. Changing
     * yearGrade afterwards leaves this value as it was.
     */
    private double assessableIncome;
    private double allowedCipf;
    private double handicapDeduction;
    private double remoteAreaDeduction;
    private double allowedInsurancePremium;
    private double healthInsurancePremium;
    /**
     * Independent of assessableIncome and of the deductions listed above it. The class does not
     * check how this value relates to them.
     */
    private double taxableIncome;
    private double taxTotal;
    /**
     * The rebate and netTax are separate fields, so setting the rebate does not subtract it from
     * netTax.
     */
    private double femaleTaxRebate;
    private double netTax;
    /**
     * socialSecurityTax and netIncomeTax are also set separately. This class does not split netTax
     * between them.
     */
    private double socialSecurityTax;
    private double netIncomeTax;
    /**
     * The monthly figures sit beside the yearly ones with no conversion here. A yearly value is
     * never divided by twelve in this class.
     */
    private double taxForMonth;
    private double salaryToBePaidForMonth;
    private double salaryToBeTakenAway;

    public double getBasicSalaryYear() {
        return basicSalaryYear;
    }

    public void setBasicSalaryYear(double basicSalaryYear) {
        this.basicSalaryYear = basicSalaryYear;
    }

    public double getYearGrade() {
        return yearGrade;
    }

    public void setYearGrade(double yearGrade) {
        this.yearGrade = yearGrade;
    }

    public double getYearAllowances() {
        return yearAllowances;
    }

    public void setYearAllowances(double yearAllowances) {
        this.yearAllowances = yearAllowances;
    }

    public double getDashainAllowances() {
        return dashainAllowances;
    }

    public void setDashainAllowances(double dashainAllowances) {
        this.dashainAllowances = dashainAllowances;
    }

    public double getOrgPfContribution() {
        return orgPfContribution;
    }

    public void setOrgPfContribution(double orgPfContribution) {
        this.orgPfContribution = orgPfContribution;
    }

    public double getVehicle() {
        return vehicle;
    }

    public void setVehicle(double vehicle) {
        this.vehicle = vehicle;
    }

    public double getHousing() {
        return housing;
    }

    public void setHousing(double housing) {
        this.housing = housing;
    }

    public double getAssessableIncome() {
        return assessableIncome;
    }

    public void setAssessableIncome(double assessableIncome) {
        this.assessableIncome = assessableIncome;
    }

    public double getAllowedCipf() {
        return allowedCipf;
    }

    public void setAllowedCipf(double allowedCipf) {
        this.allowedCipf = allowedCipf;
    }

    public double getHandicapDeduction() {
        return handicapDeduction;
    }

    public void setHandicapDeduction(double handicapDeduction) {
        this.handicapDeduction = handicapDeduction;
    }

    public double getRemoteAreaDeduction() {
        return remoteAreaDeduction;
    }

    public void setRemoteAreaDeduction(double remoteAreaDeduction) {
        this.remoteAreaDeduction = remoteAreaDeduction;
    }

    public double getAllowedInsurancePremium() {
        return allowedInsurancePremium;
    }

    public void setAllowedInsurancePremium(double allowedInsurancePremium) {
        this.allowedInsurancePremium = allowedInsurancePremium;
    }

    public double getHealthInsurancePremium() {
        return healthInsurancePremium;
    }

    public void setHealthInsurancePremium(double healthInsurancePremium) {
        this.healthInsurancePremium = healthInsurancePremium;
    }

    public double getTaxableIncome() {
        return taxableIncome;
    }

    public void setTaxableIncome(double taxableIncome) {
        this.taxableIncome = taxableIncome;
    }

    public double getTaxTotal() {
        return taxTotal;
    }

    public void setTaxTotal(double taxTotal) {
        this.taxTotal = taxTotal;
    }

    public double getFemaleTaxRebate() {
        return femaleTaxRebate;
    }

    public void setFemaleTaxRebate(double femaleTaxRebate) {
        this.femaleTaxRebate = femaleTaxRebate;
    }

    public double getNetTax() {
        return netTax;
    }

    public void setNetTax(double netTax) {
        this.netTax = netTax;
    }

    public double getSocialSecurityTax() {
        return socialSecurityTax;
    }

    public void setSocialSecurityTax(double socialSecurityTax) {
        this.socialSecurityTax = socialSecurityTax;
    }

    public double getNetIncomeTax() {
        return netIncomeTax;
    }

    public void setNetIncomeTax(double netIncomeTax) {
        this.netIncomeTax = netIncomeTax;
    }

    public double getTaxForMonth() {
        return taxForMonth;
    }

    public void setTaxForMonth(double taxForMonth) {
        this.taxForMonth = taxForMonth;
    }

    public double getSalaryToBePaidForMonth() {
        return salaryToBePaidForMonth;
    }

    public void setSalaryToBePaidForMonth(double salaryToBePaidForMonth) {
        this.salaryToBePaidForMonth = salaryToBePaidForMonth;
    }

    public double getSalaryToBeTakenAway() {
        return salaryToBeTakenAway;
    }

    public void setSalaryToBeTakenAway(double salaryToBeTakenAway) {
        this.salaryToBeTakenAway = salaryToBeTakenAway;
    }
}
