package com.mobile.android.taxnotification.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TaxCalculator {

    /**
     * Rounds half up on the exact binary value of d, so 2.675 becomes 2.67 because the double is
     * slightly below 2.675.
     */
    public static double roundTo(double d, int precision) {
        if (precision < 0)
            throw new IllegalArgumentException();

        return new BigDecimal(d).setScale(precision, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Progressive slabs; each base equals the tax due at the previous threshold, e.g. with
     * isTaxSlab 450000 gives 4000 + 50000 * 0.10 = 9000.
     */
    public static double taxTotal(double taxableIncome, boolean isTaxSlab) {
        double taxAmount = 0;
        // negative income pays no tax
        if (taxableIncome < 0) {
            return 0;
        } else if (isTaxSlab) {   // slabs with the higher threshold
            if (taxableIncome <= 400000) {
                taxAmount = taxableIncome * 0.01;
            } else if (taxableIncome <= 500000) {
                taxAmount = 4000 + (taxableIncome - 400000) * 0.10;
            } else if (taxableIncome <= 700000) {
                taxAmount = 14000 + (taxableIncome - 500000) * 0.2;
            } else if (taxableIncome <= 2000000) {
                taxAmount = 54000 + (taxableIncome - 700000) * 0.3;
            } else {
                // 444000 = 54000 + 1300000 * 0.3, the tax due at exactly 2000000.
                taxAmount = 444000 + (taxableIncome - 2000000) * 0.36;
            }
        } else {

            if (taxableIncome <= 350000) {
                taxAmount = taxableIncome * 0.01;
            } else if (taxableIncome <= 450000) {
                taxAmount = 3500 + (taxableIncome - 350000) * 0.10;
            } else if (taxableIncome <= 650000) {
                taxAmount = 13500 + (taxableIncome - 450000) * 0.2;
            } else if (taxableIncome <= 2000000) {
                taxAmount = 53500 + (taxableIncome - 650000) * 0.3;
            } else {
                // 458500 = 53500 + 1350000 * 0.3, the tax due at exactly 2000000.
                taxAmount = 458500 + (taxableIncome - 2000000) * 0.36;
            }
        }
        return roundTo(taxAmount,2);
    }



    /**
     * taxRate is a percentage, e.g. 120000 at 10 over 12 periods gives 1000.00; nPeriods of zero
     * yields infinity or NaN.
     */
    public static double perPeriodAmount(Double annualAmount, Double taxRate, Double nPeriods){
        return roundTo(((annualAmount * (taxRate/100))/nPeriods),2);

    }
    public static Double vehicleBenefit(boolean applies, double var1, double var2){
       return applies ? roundTo(0.005*(var1 + var2),2): 0;
    }

    /**
     * Standard annuity installment; with a zero interest rate the loan is split into equal
     * installments.
     */
    public static double loanEmi(Double loanAmount, Double loanTerm, Double periodicity, Double interestRate)
    {
        // rate of interest
        double r = interestRate / 100 / periodicity;

        // total number of installments
        double n = loanTerm * periodicity;

        // EMI
        double E = r == 0 ? 1 / n : r / (1 - Math.pow(1+r, -n));

        return  roundTo(E*loanAmount,2);

    }

    public static Double assessableIncome(double gradePay,
                                         double locationGrade,
                                         double allowanceHilly,
                                         double hillyAllowance,
                                         double dearnessAllow,
                                         double incrementJTT,
                                         double otherAllowance,
                                         double stepAllowance,
                                         double allowOTHER) {
       return gradePay + locationGrade + allowanceHilly +hillyAllowance +
                dearnessAllow + incrementJTT + otherAllowance + allowOTHER + stepAllowance;
    }

    public static double salaryToBePaidForMonth(double gradePay,
                                         double locationGrade,
                                         double allowanceHilly,
                                         double deductCPF) {

        return roundTo(gradePay + locationGrade + allowanceHilly - deductCPF,2);
    }

    /**
     * Element 0 is the unrounded rate share; element 1 is 1.13 times gross minus that share, e.g.
     * "100" and "10%" give 10.0 and 103.0. Non-numeric input throws NumberFormatException.
     */
    public static Double[] vatTds(String grossAmount, String rateOfYearly){
            Double grossAmountDouble = Double.parseDouble(grossAmount);
            Double rateVal = Double.parseDouble(rateOfYearly.replaceAll("%",""))/100;
             Double[] grossYearlyArray = new Double[2];
             grossYearlyArray[0] = rateVal* grossAmountDouble;
             grossYearlyArray[1] =roundTo(1.13* grossAmountDouble - grossYearlyArray[0],2);
             return grossYearlyArray ;
    }

    /**
     * Any job code other than A to E returns 0; a null code throws NullPointerException.
     */
    public static Double remoteAreaDeduction(String job, double baseSalary) {
        double yearlyGrade, empAllowance = 0;
        switch (job){
            case "A" :  yearlyGrade = 50000;
                empAllowance = roundTo((baseSalary*yearlyGrade)/12,2);
                break;
            case "B" : yearlyGrade = 40000;
                empAllowance = roundTo((baseSalary*yearlyGrade)/12,2);
                break;
            case "C" : yearlyGrade = 30000;
                empAllowance = roundTo((baseSalary*yearlyGrade)/12,2);
                break;
            case "D" : yearlyGrade = 20000;
                empAllowance =roundTo((baseSalary*yearlyGrade)/12,2);
                break;
            case "E" : yearlyGrade = 10000;
                empAllowance = roundTo((baseSalary*yearlyGrade)/12,2);
                break;

        }
        return empAllowance;
    }

    /**
     * Only NaN fails both comparisons and reaches the final return of 0.
     */
    public static  double allowedInsurancePremium(double sumGrossSalary) {
        if(sumGrossSalary >=  25000 ){
            return 25000;
        }
        else if(sumGrossSalary < 25000) {
          return sumGrossSalary;
        }
        return 0;
    }
   /**
    * Same as vatTds without the 1.13 factor, e.g. "100" and "10%" give 10.0 and
    * 90.0.
    */
   public  static Double[] panTds(String grossAmount, String rateOfYearly){
        Double grossAmountDouble = Double.parseDouble(grossAmount);
        Double rateVal = Double.parseDouble(rateOfYearly.replaceAll("%",""))/100;
        Double[] grossYearlyArray = new Double[2];
        grossYearlyArray[0] = rateVal* grossAmountDouble;
        grossYearlyArray[1] =roundTo(grossAmountDouble - grossYearlyArray[0],2);
        return grossYearlyArray ;
    }

    /**
     * Only NaN reaches the final return of 0.00.
     */
    public static  Double healthInsurancePremium(double val) {
        if(val >=  20000 ){
            return 20000.00;
        }
        else if(val < 20000) {
            return val;
        }
        return 0.00;
    }

    public static Double yearlyBasicSalary(double rate, double rate2) {
        return rate *rate2;
    }

    public static Double yearlyGrade(double a, double total) {
        return a*total;
    }

    public static Double yearlyAllowances(double b, double totalB) {
        return b*totalB;
    }
    public  static Double orgPfContribution(double correctionFactor, double correctionFactorF) {
        return correctionFactor*correctionFactorF;
    }

    public static double handicapDeduction(boolean selectedOption, boolean isAgeDependent) {

        if(selectedOption){
                if (isAgeDependent) return 200000;
                else return 175000;
             }else{return 0;}

    }

    // 10% of the amount unless either flag exempts it
    public static double femaleTaxRebate(boolean isExempt, boolean isOtherExempt, double amount) {
        if (!isExempt && !isOtherExempt) {
            return roundTo(amount * 0.1, 2);
        }
        return 0;
    }

    /**
     * The cap is 3000 for the 55 to 60 group and 2500 otherwise.
     */
    public static double socialSecurityTax(boolean isAgedBetween55And60, double contribution) {
        if(!isAgedBetween55And60) {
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

    public static Double allowedCipf(double aDouble, double toDouble){
        if(aDouble > 0.10) {
           return roundTo(Math.min(toDouble / 3, Math.min(aDouble, 300000)), 2);
        }else{
            return 0.0;
        }
    }

    public static double netTax(double taxWithoutRebate, double rebate){
        return roundTo(taxWithoutRebate - rebate, 2);
    }

    public static double netIncomeTax(double diffTax , double pfRPF ){
        double retirementTax = diffTax - pfRPF;
        return retirementTax > 0? roundTo(retirementTax,2): 0;
    }

    public static double difference(double val1, double val2) {
        return  roundTo(val1 - val2, 2);
    }

    public static double subtractRounded(double val1, double val2){
        return  roundTo(val1 - val2, 2);
    }

    /**
     * Clamped at zero so deductions never produce a negative tax.
     */
    public static double taxableIncome(double total, double pof, double fsp, double rebate, double fsp_alternate, double diff_rsp) {
        double netTax = total - pof - fsp - rebate - fsp_alternate - diff_rsp;
        return netTax  < 0? 0: netTax;
    }

    public static double taxForMonth(double num, double den) {
        return roundTo(num/den, 2);
    }

    /**
     * Returns the rounded surplus as text, or "Not Sufficient" when the TDS exceeds the tax.
     */
    public static String describeSurplus(double netTax, double totalTDS) {
        netTax = netTax - totalTDS;
        return netTax >= 0 ? "" + roundTo(netTax, 2) : "Not Sufficient";
    }

    public static Double housingBenefit(boolean applies, double var1, double var2){
        return applies ? roundTo(0.02*(var1 + var2),2): 0;
    }


}
