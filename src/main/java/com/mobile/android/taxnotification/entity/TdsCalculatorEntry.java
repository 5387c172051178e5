/*
 * Holds one row of TDS settings as four strings that Jackson binds straight into the fields. The
 * class does no parsing or checking of the values.
 */
package com.mobile.android.taxnotification.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One TDS rule as tds_settings.php sends it: the type of payment, its VAT and PAN percentages and
 * whether the deduction is final or advance.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE
)
@JsonIgnoreProperties(ignoreUnknown = true)
public class TdsCalculatorEntry {

    @JsonProperty("tds_calculator_type")
    private String type;
    /**
     * The percentages stay as the server's text, so a caller must parse them before any
     * arithmetic. An absent key leaves its field null.
     */
    @JsonProperty("tds_calculator_vat_percentage")
    private String vatPercentage;
    @JsonProperty("tds_calculator_pan_percentage")
    private String panPercentage;
    /**
     * Kept as raw text and not checked, so any string the server sends is stored as it is.
     */
    @JsonProperty("tds_calculator_final_advance")
    private String finalAdvance;

    @JsonCreator
    public TdsCalculatorEntry() {

    }

    public String getType() {
        return type;
    }

    public String getVatPercentage() {
        return vatPercentage;
    }

    public String getPanPercentage() {
        return panPercentage;
    }

    public String getFinalAdvance() {
        return finalAdvance;
    }
}
