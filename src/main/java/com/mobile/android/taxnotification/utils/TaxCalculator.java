/*
 * Stateless money arithmetic: slab income tax, capped deductions and allowances, TDS splits, loan
 * installments and benefit percentages. Values pass between methods only through callers, e.g. the
 * yearly, benefit and deduction results fit the parameters of assessableIncome and taxableIncome.
 * Most results go through roundTo to two places; the plain sums and yearly products are left
 * unrounded.
 */
package com.mobile.android.taxnotification.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TaxCalculator {

    /**
     * new BigDecimal(double) keeps the exact binary value, so 0.125 rounds to 0.13, but 2.675,
     * which is stored slightly below that value, rounds to 2.67. A negative precision is rejected,
     * and NaN or infinite input throws NumberFormatException.
     */
    public static double roundTo(double d, int precision) {
        if (precision < 0)
            throw new IllegalArgumentException();

        return new BigDecimal(d).setScale(precision, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Progressive slabs; each base equals the tax due at the previous threshold, e.g. with
     * isMarried 450000 gives 4000 + 50000 * 0.10 = 9000.
     */
    public static double taxTotal(double taxableIncome, boolean isMarried) {
        double taxAmount = 0;
        // negative income pays no tax
        if (taxableIncome < 0) {
            return 0;
        } else if (isMarried) {   // slabs with the higher threshold
            if (taxableIncome <= 400000) {
                taxAmount = taxableIncome * 0.01;
            } else if (taxableIncome <= 500000) {
                taxAmount = 4000 + (taxableIncome - 400000) * 0.10;
            } else if (taxableIncome <= 700000) {
                taxAmount = 14000 + (taxableIncome - 500000) * 0.2;
            } else if (taxableIncome <= 2000000) {
                taxAmount = 54000 + (taxableIncome - 700000) * 0.3;
            } else {
                taxAmount = 444000 + (taxableIncome - 2000000) * 0.36;
            }
        } else {

            // For example, an unmarried 700000 falls in the 30% slab: 53500 + 50000 * 0.3 = 68500.
            if (taxableIncome <= 350000) {
                taxAmount = taxableIncome * 0.01;
            } else if (taxableIncome <= 450000) {
                taxAmount = 3500 + (taxableIncome - 350000) * 0.10;
            } else if (taxableIncome <= 650000) {
                taxAmount = 13500 + (taxableIncome - 450000) * 0.2;
            } else if (taxableIncome <= 2000000) {
                taxAmount = 53500 + (taxableIncome - 650000) * 0.3;
            } else {
                taxAmount = 458500 + (taxableIncome - 2000000) * 0.36;
            }
        }
        return roundTo(taxAmount,2);
    }



    /**
     * interestRate is a percentage, e.g. 120000 at 10 over 12 periods gives 1000.00; periodsPerYear of zero
     * yields infinity or NaN.
     */
    public static double perPeriodAmount(Double balance, Double interestRate, Double periodsPerYear){
        return roundTo(((balance * (interestRate/100))/periodsPerYear),2);

    }
    public static Double vehicleBenefit(boolean applies, double basicSalaryYear, double yearGrade){
       // Half a percent of yearly basic plus grade, e.g. 600000 and 0 give 3000.00; housingBenefit
       // below uses 2% in the same way.
       return applies ? roundTo(0.005*(basicSalaryYear + yearGrade),2): 0;
    }

    /**
     * Standard annuity installment; with a zero interest rate the loan is split into equal
     * installments.
     */
    public static double loanEmi(Double loanAmount, Double loanTerm, Double periodicity, Double interestRate)
    {
        // rate of interest
        double ratePerPeriod = interestRate / 100 / periodicity;

        // total number of installments
        double installmentCount = loanTerm * periodicity;

        // EMI
        double emiPerUnit = ratePerPeriod == 0 ? 1 / installmentCount : ratePerPeriod / (1 - Math.pow(1+ratePerPeriod, -installmentCount));

        // For example, 100000 over one year at 12% with periodicity 12 gives a rate of 0.01 over
        // 12 installments and 8884.88 per installment; at 0% it gives 8333.33.
        return  roundTo(emiPerUnit*loanAmount,2);

    }

    public static Double assessableIncome(double basicSalaryYear,
                                         double yearGrade,
                                         double dashainAllowances,
                                         double yearAllowances,
                                         double otherLumpSumBenefit,
                                         double bonus,
                                         double orgPfContribution,
                                         double housing,
                                         double vehicle) {
       // A plain sum of yearly figures with no rounding, in which every component counts at full
       // value.
       return basicSalaryYear + yearGrade + dashainAllowances +yearAllowances +
                otherLumpSumBenefit + bonus + orgPfContribution + vehicle + housing;
    }

    public static double salaryToBePaidForMonth(double basicSalary,
                                         double gradePerMonth,
                                         double allowancePerMonth,
                                         double taxForMonth) {

        // Monthly take-home pay: the pay components less the month's tax, rounded.
        return roundTo(basicSalary + gradePerMonth + allowancePerMonth - taxForMonth,2);
    }

    public static Double[] vatTds(String grossAmount, String ratePercent){
            // Double.parseDouble throws NumberFormatException on non-numeric text. Only the
            // percent sign is stripped from the rate, so "1.5%" becomes 0.015.
            Double grossAmountDouble = Double.parseDouble(grossAmount);
            Double rateVal = Double.parseDouble(ratePercent.replaceAll("%",""))/100;
             Double[] tdsAndNet = new Double[2];
             // The TDS part stays unrounded, while the net is 1.13 times the gross less the TDS,
             // e.g. "100" and "10%" give 10.0 and 103.0.
             tdsAndNet[0] = rateVal* grossAmountDouble;
             tdsAndNet[1] =roundTo(1.13* grossAmountDouble - tdsAndNet[0],2);
             return tdsAndNet ;
    }

    /**
     * Any area class other than A to E returns 0; a null code throws NullPointerException.
     */
    public static Double remoteAreaDeduction(String areaClass, double monthsWorked) {
        double yearlyDeduction, deduction = 0;
        // A switch on a string compares with equals, so codes are case-sensitive; e.g. "B" for 6
        // months gives 6 * 40000 / 12 = 20000.00.
        switch (areaClass){
            case "A" :  yearlyDeduction = 50000;
                deduction = roundTo((monthsWorked*yearlyDeduction)/12,2);
                break;
            case "B" : yearlyDeduction = 40000;
                deduction = roundTo((monthsWorked*yearlyDeduction)/12,2);
                break;
            case "C" : yearlyDeduction = 30000;
                deduction = roundTo((monthsWorked*yearlyDeduction)/12,2);
                break;
            case "D" : yearlyDeduction = 20000;
                deduction =roundTo((monthsWorked*yearlyDeduction)/12,2);
                break;
            case "E" : yearlyDeduction = 10000;
                deduction = roundTo((monthsWorked*yearlyDeduction)/12,2);
                break;

        }
        return deduction;
    }

    public static  double allowedInsurancePremium(double premium) {
        // Premiums are capped at 25000; a NaN premium fails both comparisons and reaches the final
        // return of 0.
        if(premium >=  25000 ){
            return 25000;
        }
        else if(premium < 25000) {
          return premium;
        }
        return 0;
    }
   /**
    * Same as vatTds without the 1.13 factor, e.g. "100" and "10%" give 10.0 and
    * 90.0.
    */
   public  static Double[] panTds(String grossAmount, String ratePercent){
        Double grossAmountDouble = Double.parseDouble(grossAmount);
        Double rateVal = Double.parseDouble(ratePercent.replaceAll("%",""))/100;
        Double[] tdsAndNet = new Double[2];
        tdsAndNet[0] = rateVal* grossAmountDouble;
        tdsAndNet[1] =roundTo(grossAmountDouble - tdsAndNet[0],2);
        return tdsAndNet ;
    }

    public static  Double healthInsurancePremium(double deposit) {
        // Same shape as allowedInsurancePremium with a 20000 cap, including 0 for NaN.
        if(deposit >=  20000 ){
            return 20000.00;
        }
        else if(deposit < 20000) {
            return deposit;
        }
        return 0.00;
    }

    public static Double yearlyBasicSalary(double monthsWorked, double basicSalary) {
        // Months times the monthly amount, unrounded, e.g. 12 * 50000 = 600000; the next two
        // methods work the same way.
        return monthsWorked *basicSalary;
    }

    public static Double yearlyGrade(double monthsWorked, double gradePerMonth) {
        return monthsWorked*gradePerMonth;
    }

    public static Double yearlyAllowances(double monthsWorked, double allowancePerMonth) {
        return monthsWorked*allowancePerMonth;
    }
    public  static Double orgPfContribution(double monthsWorked, double pfContributionMonthly) {
        return monthsWorked*pfContributionMonthly;
    }

    public static double handicapDeduction(boolean isHandicapped, boolean isMarried) {

        // A fixed deduction of 200000 for married payers and 175000 for unmarried ones.
        if(isHandicapped){
                if (isMarried) return 200000;
                else return 175000;
             }else{return 0;}

    }

    // 10% of the amount unless the payer is male or married
    public static double femaleTaxRebate(boolean isMale, boolean isMarried, double amount) {
        if (!isMale && !isMarried) {
            // For example, an amount of 68500 gives a rebate of 6850.00.
            return roundTo(amount * 0.1, 2);
        }
        return 0;
    }

    /**
     * The cap is 3000 for married payers and 2500 otherwise.
     */
    public static double socialSecurityTax(boolean isMarried, double contribution) {
        if(!isMarried) {
            // For example, an unmarried contribution of 3200 is capped to 2500.
            if (contribution <= 2500) {
                return contribution;
            } else {
                return 2500;
            }
        }else if(contribution <= 3000) {
            return contribution;
        } else {
            return 3000;
        }
    }

    public static Double allowedCipf(double pfCitDeposit, double assessableIncome){
        // Deposits of 0.10 or less give 0. Otherwise the allowance is the least of a third of
        // assessable income, the deposit and 300000, e.g. 600000 and 250000 give 200000.00.
        if(pfCitDeposit > 0.10) {
           return roundTo(Math.min(assessableIncome / 3, Math.min(pfCitDeposit, 300000)), 2);
        }else{
            return 0.0;
        }
    }

    public static double netTax(double taxWithoutRebate, double rebate){
        // For example, a tax of 68500 less a rebate of 6850 gives 61650.00.
        return roundTo(taxWithoutRebate - rebate, 2);
    }

    public static double netIncomeTax(double netTax , double socialSecurityTax ){
        double incomeTax = netTax - socialSecurityTax;
        // Negative results are clamped to 0, so a social security amount larger than the net tax
        // leaves no income tax.
        return incomeTax > 0? roundTo(incomeTax,2): 0;
    }

    public static double difference(double val1, double val2) {
        return  roundTo(val1 - val2, 2);
    }

    /**
     * Gives the same result as difference.
     */
    public static double subtractRounded(double val1, double val2){
        return  roundTo(val1 - val2, 2);
    }

    public static double taxableIncome(double assessableIncome, double allowedCipf, double remoteAreaDeduction, double handicapDeduction, double insurancePremium, double healthInsurancePremium) {
        double taxable = assessableIncome - allowedCipf - remoteAreaDeduction - handicapDeduction - insurancePremium - healthInsurancePremium;
        // Clamped at 0 but not rounded, so deductions beyond assessable income give 0.
        return taxable  < 0? 0: taxable;
    }

    public static double taxForMonth(double netTax, double monthsWorked) {
        // Zero months makes the division infinite or NaN, which roundTo turns into a
        // NumberFormatException.
        return roundTo(netTax/monthsWorked, 2);
    }

    public static String describeSurplus(double netTax, double totalTDS) {
        netTax = netTax - totalTDS;
        // For example, a net tax of 50000 with 30000 TDS gives "20000.0", and TDS above the tax
        // gives "Not Sufficient".
        return netTax >= 0 ? "" + roundTo(netTax, 2) : "Not Sufficient";
    }

    public static Double housingBenefit(boolean applies, double basicSalaryYear, double yearGrade){
        return applies ? roundTo(0.02*(basicSalaryYear + yearGrade),2): 0;
    }


}
