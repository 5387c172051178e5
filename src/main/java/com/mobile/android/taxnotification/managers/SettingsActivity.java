/*
 * Main preference screen that shows notification switches and a business section where VAT and PAN
 * are offered one at a time. onCreate loads preferences_main, then adds or removes items in
 * businessCategory to match the stored vat_status and pan_status. It also writes initial
 * summaries. While the screen is resumed, onSharedPreferenceChanged keeps checkbox states,
 * summaries and the shown business items in step with every stored change. Registration happens in
 * onResume and removal in onPause. onBackPressed turns the checkboxes into a business type and
 * period, saves them through PreferenceStore, and resets period data when a type is chosen.
 */
package com.mobile.android.taxnotification.managers;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.View;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.managers.user.BusinessPeriodManager;
import com.mobile.android.taxnotification.managers.user.PreferenceStore;
import com.mobile.android.taxnotification.service.NotificationService;
import com.mobile.android.taxnotification.views.widgets.ToolbarHelper;

@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Filled once in onCreate. The business list and checkbox references stay valid while removed
     * from businessCategory, which lets them be added back later.
     */
    private CheckBoxPreference tdsNotification;
    private CheckBoxPreference taxNotification;
    private CheckBoxPreference vatNotification;
    private CheckBoxPreference tipsNotification;
    private ListPreference businessSubmissionPeriod;
    private ListPreference panPrefList;
    private PreferenceCategory businessCategory;
    private CheckBoxPreference vatStatus;
    private CheckBoxPreference panStatus;
    private SharedPreferences prefs;
    final String serviceClassName = NotificationService.class.getCanonicalName();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        String set_business_type;
        String set_business_period;

        // VAT is checked first, so if both flags are true the type becomes business_type_vat. With
        // neither flag set it is "Not Selected".
        if (prefs.getBoolean("vat_status", false))
            set_business_type = "business_type_vat";
        else if (prefs.getBoolean("pan_status", false))
            set_business_type = "business_type_pan";
        else set_business_type = "Not Selected";

        // The period comes from the VAT list only for the VAT type. Both PAN and "Not Selected"
        // read the PAN list.
        if (set_business_type.equalsIgnoreCase("business_type_vat"))
            set_business_period = businessSubmissionPeriod.getValue();
        else
            set_business_period = panPrefList.getValue();

        // Saving happens even for "Not Selected". Period data is reset only when a real type was
        // chosen and its list has a value.
        PreferenceStore.saveBusinessSettings(SettingsActivity.this, set_business_type, set_business_period);
        if (!set_business_type.equalsIgnoreCase("Not Selected")) {

            if ((set_business_period != null)) {
                BusinessPeriodManager mBusinessPeriodManager = new BusinessPeriodManager(SettingsActivity.this);
                mBusinessPeriodManager.resetData();
            }

        }
        overridePendingTransition(R.anim.anim_window_close_in, R.anim.anim_window_close_out);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
        addPreferencesFromResource(R.xml.preferences_main);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        tdsNotification = (CheckBoxPreference) findPreference("tds_notification");
        taxNotification = (CheckBoxPreference) findPreference("tax_notification");
        vatNotification = (CheckBoxPreference) findPreference("vat_notification");
        tipsNotification = (CheckBoxPreference) findPreference("tips_notification");
        businessSubmissionPeriod = (ListPreference) findPreference("business_submission_period");
        panPrefList = (ListPreference) findPreference("pan_pref_list");
        businessCategory = (PreferenceCategory) findPreference("business");
        vatStatus = (CheckBoxPreference) findPreference("vat_status");
        panStatus = (CheckBoxPreference) findPreference("pan_status");
        // Both period lists are removed first and then added back only for the status that is on.
        // The matching opposite checkbox is hidden, so VAT on shows the VAT period list and hides
        // the PAN checkbox. With neither status on, both checkboxes show and no list does.
        businessCategory.removePreference(panPrefList);
        businessCategory.removePreference(businessSubmissionPeriod);
        if (prefs.getBoolean("vat_status", false)) {
            businessCategory.addPreference(businessSubmissionPeriod);
            businessCategory.removePreference(panStatus);
        }
        if (prefs.getBoolean("pan_status", false)) {
            businessCategory.addPreference(panPrefList);
            businessCategory.removePreference(vatStatus);
        }
        // Summaries fall back to "Not Selected" for a period that has never been stored.
        businessSubmissionPeriod.setSummary(prefs.getString("business_submission_period", "Not Selected"));
        panPrefList.setSummary(prefs.getString("pan_pref_list", "Not Selected"));
        businessSubmissionPeriod.getValue();
        panPrefList.getValue();
        vatStatus.setSummary(prefs.getBoolean("vat_status", false) ? "Selected" : "Check to turn on VAT");
        panStatus.setSummary(prefs.getBoolean("pan_status", false) ? "Selected" : "Check to turn on PAN");

        tdsNotification.setSummary(prefs.getBoolean("tds_notification", false) ? "On" : "Off");
        taxNotification.setSummary(prefs.getBoolean("tax_notification", false) ? "On" : "Off");
        vatNotification.setSummary(prefs.getBoolean("vat_notification", false) ? "On" : "Off");
        tipsNotification.setSummary(prefs.getBoolean("tips_notification", false) ? "On" : "Off");

        ToolbarHelper.inflateToolbar(this).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so changes are only reflected while this screen
        // is in the foreground.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {

        // Each branch rereads the stored value for the changed key and mirrors it into the
        // matching preference's checked state and summary.
        switch (key) {
            case "tax_notification":
                taxNotification.setChecked(sharedPreferences.getBoolean(key, false));
                taxNotification.setSummary(sharedPreferences.getBoolean(key, false) ? "On" : "Off");
                break;

            case "tds_notification":
                tdsNotification.setChecked(sharedPreferences.getBoolean(key, false));
                tdsNotification.setSummary(sharedPreferences.getBoolean(key, false) ? "On" : "Off");
                break;

            case "vat_notification":
                vatNotification.setChecked(sharedPreferences.getBoolean(key, false));
                vatNotification.setSummary(sharedPreferences.getBoolean(key, false) ? "On" : "Off");
                break;

            case "tips_notification":
                tipsNotification.setChecked(sharedPreferences.getBoolean(key, false));
                tipsNotification.setSummary(sharedPreferences.getBoolean(key, false) ? "On" : "Off");
                break;

            case "business_submission_period":
                businessSubmissionPeriod.setValue(businessSubmissionPeriod.getValue());
                businessSubmissionPeriod.setSummary(key.equalsIgnoreCase("business_submission_period") ? businessSubmissionPeriod.getValue() : "pan_pref_list");
                break;

            case "pan_pref_list":
                panPrefList.setValue(panPrefList.getValue());
                panPrefList.setSummary(key.equalsIgnoreCase("pan_pref_list") ? panPrefList.getValue() : "pref_vat_option");
                break;
            // Turning VAT on shows its period list and hides the PAN checkbox. Turning it off
            // reverses both, so only one business option is offered at a time.
            case "vat_status":
                vatStatus.setChecked(sharedPreferences.getBoolean(key, false));
                vatStatus.setSummary(sharedPreferences.getBoolean(key, false) ? "Selected" : "Check to turn on VAT");
                if (sharedPreferences.getBoolean(key, false)) {
                    businessCategory.addPreference(businessSubmissionPeriod);
                    businessCategory.removePreference(panStatus);
                } else {
                    businessCategory.removePreference(businessSubmissionPeriod);
                    businessCategory.addPreference(panStatus);
                }
                break;
            // Mirror of the vat_status branch: PAN on shows the PAN period list and hides the VAT
            // checkbox, and PAN off restores it.
            case "pan_status":
                panStatus.setChecked(sharedPreferences.getBoolean(key, false));
                panStatus.setSummary(sharedPreferences.getBoolean(key, false) ? "Selected" : "Check to turn on PAN");
                if (sharedPreferences.getBoolean(key, false)) {
                    businessCategory.addPreference(panPrefList);
                    businessCategory.removePreference(vatStatus);
                } else {
                    businessCategory.removePreference(panPrefList);
                    businessCategory.addPreference(vatStatus);
                }
                break;
        }
    }
}
