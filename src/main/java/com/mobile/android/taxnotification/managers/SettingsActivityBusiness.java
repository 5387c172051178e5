/*
 * Screen for choosing a business type (VAT or PAN) and the submission period that goes with it.
 * onCreate loads preferences_business_type and routes changes on all three lists to
 * onPreferenceChange. It sets the summaries and enables only the period list that matches the
 * stored type. onPreferenceChange stores each choice itself and keeps the enabled list in step.
 * onBackPressed saves the type and its matching period through PreferenceStore. The toolbar's
 * navigation button instead reopens SettingsActivity and finishes, without that save.
 */
package com.mobile.android.taxnotification.managers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.managers.user.PreferenceStore;
import com.mobile.android.taxnotification.views.widgets.ToolbarHelper;

public class SettingsActivityBusiness extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener {
    /**
     * These are null until onCreate runs. onBackPressed and onPreferenceChange both use them
     * without checks.
     */
    private ListPreference businessTypePref = null;
    private ListPreference businessSubmissionPref = null;
    private ListPreference panPrefListPref = null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Nothing is saved while no type is set. Example: type business_type_pan saves the PAN
        // list value as the period; type business_type_vat saves the VAT submission period.
        if (businessTypePref.getValue() != null) {
            String set_business_period = (businessTypePref.getValue().equalsIgnoreCase("business_type_vat")) ?
                    businessSubmissionPref.getValue() : panPrefListPref.getValue();
            PreferenceStore.saveBusinessSettings(SettingsActivityBusiness.this, businessTypePref.getValue(), set_business_period);
        }

        Log.i("date_utils", "UserPreferences getUserBusinessType::" + PreferenceStore.getBusinessType(getApplicationContext()));
        Log.i("date_utils", "UserPreferences getVatSubmissionPeriod::" + PreferenceStore.getBusinessSubmissionPeriod(getApplicationContext()));

        overridePendingTransition(R.anim.anim_window_close_in, R.anim.anim_window_close_out);

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
        SharedPreferences customSharedPreference = PreferenceManager
                .getDefaultSharedPreferences(this);
        addPreferencesFromResource(R.xml.preferences_business_type);

        businessTypePref = (ListPreference) findPreference("business_type");
        businessSubmissionPref = (ListPreference) findPreference("business_submission_period");
        panPrefListPref = (ListPreference) findPreference("pan_pref_list");

        businessTypePref.setOnPreferenceChangeListener(this);
        businessSubmissionPref.setOnPreferenceChangeListener(this);
        panPrefListPref.setOnPreferenceChangeListener(this);

        // Only business_type_vat (ignoring case) shows "VAT". Every other stored value, including
        // the "Not Selected" default, shows "PAN".
        businessTypePref.setSummary((customSharedPreference.getString("business_type", "Not Selected").equalsIgnoreCase("business_type_vat")) ?
                "VAT" : "PAN");
        businessSubmissionPref.setSummary(customSharedPreference.getString("business_submission_period", "Not Selected"));
        panPrefListPref.setSummary(customSharedPreference.getString("pan_pref_list", "Not Selected"));

        // With no type stored, both period lists are disabled. Otherwise exactly one is enabled:
        // the VAT list for business_type_vat and the PAN list for anything else.
        if (customSharedPreference.getString("business_type", "Not Selected").equalsIgnoreCase("Not Selected")) {
            businessSubmissionPref.setEnabled(false);
            panPrefListPref.setEnabled(false);
        } else {
            boolean vatEnabled = customSharedPreference.getString("business_type", "Not Selected").equalsIgnoreCase("business_type_vat");
            businessSubmissionPref.setEnabled(vatEnabled);
            panPrefListPref.setEnabled(!vatEnabled);
        }
        ToolbarHelper.inflateToolbar(this).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path starts SettingsActivity directly and finishes, so onBackPressed and
                // its save step are not run when leaving this way.
                Intent intent = new Intent(SettingsActivityBusiness.this.getApplicationContext(), SettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        String newValueStr = (String) newValue;
        // Each branch writes the new value with setValue, which stores it, and updates the
        // summary. A type change also flips which period list is enabled.
        switch (preference.getKey()) {
            case "business_type":
                boolean vatEnabled;
                businessTypePref.setValue(newValueStr);
                businessTypePref.setSummary((newValueStr.equalsIgnoreCase("business_type_vat")) ? "VAT" : "PAN");
                vatEnabled = newValueStr.equalsIgnoreCase("business_type_vat");
                businessSubmissionPref.setEnabled(vatEnabled);
                panPrefListPref.setEnabled(!vatEnabled);

                break;

            case "business_submission_period":
                businessSubmissionPref.setValue(newValueStr);
                businessSubmissionPref.setSummary(newValueStr);
                break;

            case "pan_pref_list":
                panPrefListPref.setValue(newValueStr);
                panPrefListPref.setSummary(newValueStr);
                break;
        }

        // Returning false tells the framework not to apply newValue itself. The setValue calls
        // above have already stored it.
        return false;
    }
}
