/*
 * Pins down TaxCalculator's arithmetic in plain JUnit, with no Android runtime: income slabs, caps
 * on deposits and premiums, the rebate, benefits and deductions, monthly figures, TDS splits and
 * loan instalments. Several values chain into one salary case: taxable income 440416.67 gives slab
 * tax 12541.67, a 1254.17 rebate brings it to 11287.50, and a tenth of that is the 1128.75 taken
 * for the month. Doubles are compared to within 0.001.
 */
package com.mobile.android.taxnotification;

import com.mobile.android.taxnotification.utils.TaxCalculator;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The rules the tax, TDS and EMI results rest on. */
public class TaxCalculatorRulesTest {

    @Test
    public void slabsForMarriedAndSingle() {
        // married (higher thresholds): 1% to 400000, 10% to 500000, 20% to 700000, 30% to 2000000, 36% above
        assertEquals(4000, TaxCalculator.taxTotal(400000, true), 0.001);
        // 450000 married: 1% of 400000 is 4000, plus 10% of the 50000 above, which is 5000, gives
        // 9000.
        assertEquals(9000, TaxCalculator.taxTotal(450000, true), 0.001);
        // 524000: 4000 + 10000 for the 10% band + 20% of 24000 (4800) = 18800.
        assertEquals(18800, TaxCalculator.taxTotal(524000, true), 0.001);
        // 700000 fills the first three bands: 4000 + 10000 + 40000 = 54000.
        assertEquals(54000, TaxCalculator.taxTotal(700000, true), 0.001);
        // 2100000: 54000 + 30% of 1300000 (390000) = 444000, then 36% of the last 100000 adds
        // 36000.
        assertEquals(444000 + 36000, TaxCalculator.taxTotal(2100000, true), 0.001);
        // single: 1% to 350000, 10% to 450000, 20% to 650000, 30% to 2000000, 36% above
        assertEquals(3500, TaxCalculator.taxTotal(350000, false), 0.001);
        // 440416.67 single: 3500 + 10% of 90416.67 (9041.67) = 12541.67.
        assertEquals(12541.67, TaxCalculator.taxTotal(440416.67, false), 0.001);
        assertEquals(53500, TaxCalculator.taxTotal(650000, false), 0.001);
        // 2000000 single: 53500 + 30% of 1350000 (405000) = 458500.
        assertEquals(458500, TaxCalculator.taxTotal(2000000, false), 0.001);
        // Negative income gives no tax.
        assertEquals(0, TaxCalculator.taxTotal(-1, false), 0.001);
    }

    @Test
    public void capsOnDeposits() {
        // PF/CIT: the least of deposit, a third of assessable income and 300000; none up to 0.10
        assertEquals(100000, TaxCalculator.allowedCipf(100000, 664000), 0.001);
        // A third of 300000 is 100000, which is less than the 250000 deposited.
        assertEquals(100000, TaxCalculator.allowedCipf(250000, 300000), 0.001);
        // A third of 3000000 is 1000000, so the 300000 cap applies.
        assertEquals(300000, TaxCalculator.allowedCipf(400000, 3000000), 0.001);
        assertEquals(0, TaxCalculator.allowedCipf(0, 664000), 0.001);
        // Life insurance is capped at 25000 and health insurance at 20000; amounts below a cap
        // pass unchanged.
        assertEquals(25000, TaxCalculator.allowedInsurancePremium(30000), 0.001);
        assertEquals(12000, TaxCalculator.allowedInsurancePremium(12000), 0.001);
        assertEquals(20000, TaxCalculator.healthInsurancePremium(25000), 0.001);
        assertEquals(15000, TaxCalculator.healthInsurancePremium(15000), 0.001);
        // With false the result is 2500 and with true 3000, unless the tax is smaller, as 1200
        // gives 1200.
        assertEquals(2500, TaxCalculator.socialSecurityTax(false, 11287.5), 0.001);
        assertEquals(3000, TaxCalculator.socialSecurityTax(true, 18800), 0.001);
        assertEquals(1200, TaxCalculator.socialSecurityTax(true, 1200), 0.001);
        // Net income tax is tax less the social security part: 18800 − 3000 = 15800, and 1200 −
        // 1200 = 0.
        assertEquals(15800, TaxCalculator.netIncomeTax(18800, 3000), 0.001);
        assertEquals(0, TaxCalculator.netIncomeTax(1200, 1200), 0.001);
    }

    @Test
    public void femaleRebateOnlyForSingleWomen() {
        // With both flags false the rebate is 10% of the tax (1254.17), and either flag true gives
        // none.
        assertEquals(1254.17, TaxCalculator.femaleTaxRebate(false, false, 12541.67), 0.001);
        assertEquals(0, TaxCalculator.femaleTaxRebate(true, false, 12541.67), 0.001);
        assertEquals(0, TaxCalculator.femaleTaxRebate(false, true, 12541.67), 0.001);
        // 12541.67 − 1254.17 = 11287.50.
        assertEquals(11287.50, TaxCalculator.netTax(12541.67, 1254.17), 0.001);
    }

    @Test
    public void deductionsAndBenefits() {
        // remote area: yearly 50000/40000/30000/20000/10000 for A to E, by months worked
        assertEquals(50000, TaxCalculator.remoteAreaDeduction("A", 12), 0.001);
        // B is 40000 a year, and 10 of 12 months gives 33333.33; C is 30000 over 6 months, giving
        // 15000.
        assertEquals(33333.33, TaxCalculator.remoteAreaDeduction("B", 10), 0.001);
        assertEquals(15000, TaxCalculator.remoteAreaDeduction("C", 6), 0.001);
        assertEquals(20000, TaxCalculator.remoteAreaDeduction("D", 12), 0.001);
        assertEquals(10000, TaxCalculator.remoteAreaDeduction("E", 12), 0.001);
        // An area code outside A to E gives nothing.
        assertEquals(0, TaxCalculator.remoteAreaDeduction("Other", 12), 0.001);
        // Both flags true give 200000 and only the first 175000; with the first false there is
        // none.
        assertEquals(200000, TaxCalculator.handicapDeduction(true, true), 0.001);
        assertEquals(175000, TaxCalculator.handicapDeduction(true, false), 0.001);
        assertEquals(0, TaxCalculator.handicapDeduction(false, true), 0.001);
        // The vehicle benefit is 0.5% and the housing benefit 2% of 600000 + 30000 = 630000,
        // giving 3150 and 12600; with false, housing gives 0.
        assertEquals(3150, TaxCalculator.vehicleBenefit(true, 600000, 30000), 0.001);
        assertEquals(12600, TaxCalculator.housingBenefit(true, 600000, 30000), 0.001);
        assertEquals(0, TaxCalculator.housingBenefit(false, 600000, 30000), 0.001);
        // 938750 − 250000 − 33333.33 − 175000 − 20000 − 20000 = 440416.67.
        assertEquals(440416.67, TaxCalculator.taxableIncome(938750, 250000, 33333.33, 175000, 20000, 20000), 0.001);
        // Deductions above income give 0, not a negative amount.
        assertEquals(0, TaxCalculator.taxableIncome(100000, 50000, 50000, 175000, 0, 0), 0.001);
        // 11287.5 / 10 = 1128.75, and the month's pay is 60000 + 3000 + 10000 − 1128.75 =
        // 71871.25.
        assertEquals(1128.75, TaxCalculator.taxForMonth(11287.5, 10), 0.001);
        assertEquals(71871.25, TaxCalculator.salaryToBePaidForMonth(60000, 3000, 10000, 1128.75), 0.001);
    }

    @Test
    public void tdsSplitsAndLoanInstalment() {
        // VAT bills: TDS on the amount, net = amount with 13% VAT less the TDS
        assertArrayEquals(new Double[]{150.0, 11150.0}, TaxCalculator.vatTds("10000", "1.5"));
        // The rate string may carry a % sign; 10% of 25000 is 2500, leaving 22500.
        assertArrayEquals(new Double[]{2500.0, 22500.0}, TaxCalculator.panTds("25000", "10%"));
        // 8884.88 matches the usual annuity formula for 100000 at 1% a period over 12 periods.
        assertEquals(8884.88, TaxCalculator.loanEmi(100000.0, 1.0, 12.0, 12.0), 0.001);
        // 1000 is 12% of 100000 divided by 12.
        assertEquals(1000.0, TaxCalculator.perPeriodAmount(100000.0, 12.0, 12.0), 0.001);
    }
}
