/*
 * Startup screen that shows a splash, prepares the app, and then hands off to UserMobActivity.
 * onCreate subscribes to the "updates" FCM topic and, on Android O and above, creates the
 * notification channel. It reschedules alarms after an app upgrade and makes sure the downloads
 * folder exists. It then takes one of two paths. If the agreement is already accepted, it waits
 * 2.5 seconds and moves on. Otherwise a ConsentDialog asks for consent; accepting stores the
 * defaults and may first download keywords and question/answer pairs into UserDataProvider. Every
 * path that continues ends in openUserMobActivity, which finishes this activity.
 */
package com.mobile.android.taxnotification.managers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.common.AppState;
import com.mobile.android.taxnotification.feed.OnlineQuestionAnswerFetcher;
import com.mobile.android.taxnotification.feed.callback.QuestionCallback;
import com.mobile.android.taxnotification.entity.QuestionAnswer;
import com.mobile.android.taxnotification.fragment.SplashFragment;
import com.mobile.android.taxnotification.ui.callback.ReloadListener;
import com.mobile.android.taxnotification.managers.user.AlarmScheduler;
import com.mobile.android.taxnotification.managers.user.BusinessPeriodManager;
import com.mobile.android.taxnotification.managers.user.PreferenceStore;
import com.mobile.android.taxnotification.managers.user.UserMobActivity;
import com.mobile.android.taxnotification.provider.UserDataProvider;
import com.mobile.android.taxnotification.utils.NetworkChecker;
import com.mobile.android.taxnotification.views.widgets.ConsentDialog;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_register);

        NetworkChecker.isNetworkAvailable(MainActivity.this);

        //for FCM notifications
        FirebaseMessaging.getInstance().subscribeToTopic("updates");

        //This will only be done for Android O and above
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {

            // Notification channels exist only from API 26 (O), hence the test that SDK_INT is
            // above N_MR1 (25). Creating a channel with an id that already exists does not make a
            // second one, so running this on every launch is harmless.
            NotificationChannel mNotificationChannel = new NotificationChannel("tax_notification",
                    "Tax Notification",
                    NotificationManager.IMPORTANCE_DEFAULT);

            mNotificationChannel.setDescription("Tax Notification for Notice");

            NotificationManager mNotificationManager = getSystemService(NotificationManager.class);
            mNotificationManager.createNotificationChannel(mNotificationChannel);
        }
        //show the splash fragment
        // The splash goes into register_container straight away, so it covers the screen during
        // the 2.5 second delay or the consent prompt below.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.register_container, SplashFragment.newInstance())
                .commit();

        //update the alarm if application version has changed
        if (PreferenceStore.getAppVersionCode(MainActivity.this) > PreferenceStore.getAppVersion(this)) {
            // Runs once per upgrade. Example: stored version 5 and installed code 6 means alarms
            // are rescheduled, period data is reset and 6 is stored. On the next launch 6 > 6 is
            // false, so this block is skipped. The stored version is written last, so if an
            // earlier step throws, the work is repeated on the next launch.
            AlarmScheduler mAlarmScheduler = new AlarmScheduler(this);
            mAlarmScheduler.scheduleAlarms(true);
            BusinessPeriodManager mBusinessPeriodManager = new BusinessPeriodManager(MainActivity.this);
            mBusinessPeriodManager.resetData();
            PreferenceStore.setAppVersion(this, PreferenceStore.getAppVersionCode(MainActivity.this));
        }

        //create 'downloads' directory only if it does not exist
        File mediaStorageDir = new File(AppState.EXTERNAL_STORAGE_PATH, getResources().getString(R.string.app_name)
                + File.separator + "downloads");
        // mkdirs also creates any missing parent folders, so the app-name folder and downloads are
        // made in one call.
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }


        // These are final so the anonymous listeners below can reach them. The transaction is only
        // committed through dialog.show in the not-yet-accepted branch.
        final OnlineQuestionAnswerFetcher questionAnswerFetcher = new OnlineQuestionAnswerFetcher();
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final ConsentDialog dialog = ConsentDialog.newInstance();

        ((MyApplication) getApplicationContext()).setAppActive(true);
        // An earlier acceptance skips the dialog entirely. The 2500 ms delay only keeps the splash
        // on screen before leaving.
        if (PreferenceStore.isAgreementAccepted(this)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openUserMobActivity();
                }
            }, 2500);

        } else {
            // show commits the transaction created above. The listener is attached right after,
            // before the user can press anything.
            dialog.show(transaction, "dialog");
            dialog.setListener(new ReloadListener() {

                @Override
                public void onReload() {
                    // Acceptance order matters here. The agreement flag is saved first, then VAT
                    // with a Monthly period and the other defaults. Only after that are alarms
                    // scheduled and period data reset, so both see the new settings.
                    PreferenceStore.setAgreementStatus(MainActivity.this, true);
                    PreferenceStore.saveBusinessSettings(MainActivity.this, "business_type_vat", "Monthly");
                    PreferenceStore.setDefaultSettings(MainActivity.this);
                    AlarmScheduler mAlarmScheduler = new AlarmScheduler(MainActivity.this);
                    mAlarmScheduler.scheduleAlarms(false);
                    BusinessPeriodManager mBusinessPeriodManager = new BusinessPeriodManager(MainActivity.this);
                    mBusinessPeriodManager.resetData();


                    // The online fetch runs only when the keyword flag is still set and a
                    // connection is marked active. Otherwise the same 2.5 second splash delay is
                    // used.
                    if (PreferenceStore.isFetchKeywords(MainActivity.this) && PreferenceStore.isConnectionActive(MainActivity.this)) {
                        findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.app_msg_fetch), Toast.LENGTH_LONG).show();

                        // Only onQuestionsAndKeywords and onError move the flow on. A reply that
                        // arrives only through onQuestions leaves the loading view showing.
                        questionAnswerFetcher.setListener(new QuestionCallback() {
                            @Override
                            public void onQuestions(List<QuestionAnswer> list) {

                            }

                            @Override
                            public void onQuestionsAndKeywords(Map<Integer, String> keywordMap, List<QuestionAnswer> questionAnswers) {

                                // Each keyword becomes one row, with its Integer key in
                                // keywords_suggestion_key. Slots are filled in iteration order, so
                                // an empty map gives an empty insert.
                                Set<Map.Entry<Integer, String>> entrySet = keywordMap.entrySet();
                                // Example: a map {3="a", 7="b"} gives keywordValues[0] with key 3
                                // and keywordValues[1] with key 7, with the order taken from the
                                // map's iterator.
                                ContentValues keywordValues[] = new ContentValues[entrySet.size()];
                                int index = 0;

                                for (Map.Entry<Integer, String> wordSuggestion : entrySet) {
                                    ContentValues cValue = new ContentValues();
                                    cValue.put("keywords_suggestion_key", wordSuggestion.getKey());
                                    cValue.put("keywords_suggestion", wordSuggestion.getValue());
                                    keywordValues[index] = cValue;

                                    index++;
                                }


                                /*
                                 * This portion will extract the Question, Answer and Keyword
                                 * from each question Object.
                                 */
                                ContentValues questionAnswerValues[] = new ContentValues[questionAnswers.size()];

                                // Each row is stored at the slot that indexOf finds in the list.
                                // For a three-item list that is slots 0, 1 and 2, in list order.
                                for (QuestionAnswer question : questionAnswers) {
                                    ContentValues cValue = new ContentValues();
                                    cValue.put("qa_keyword", question.getKeywords());
                                    cValue.put("qa_question", question.getQuestion());
                                    cValue.put("qu_answer", question.getAnswer());

                                    questionAnswerValues[questionAnswers.indexOf(question)] = cValue;
                                }


                                //populate
                                MainActivity.this.getContentResolver().bulkInsert(UserDataProvider.keywordsUri, keywordValues);

                                // Keywords are inserted first and question rows second. The fetch
                                // flag is cleared only after both bulkInsert calls return, and
                                // then the screen moves on.
                                MainActivity.this.getContentResolver().bulkInsert(UserDataProvider.qaUri, questionAnswerValues);

                                //update status
                                PreferenceStore.disableKeywordFetch(MainActivity.this);
                                openUserMobActivity();
                            }

                            @Override
                            public void onError(final String reason) {
                                // A failed fetch still continues to UserMobActivity after showing
                                // the reason. The keyword fetch flag is left set because
                                // disableKeywordFetch is not called on this path.
                                Toast.makeText(MainActivity.this, reason, Toast.LENGTH_SHORT).show();
                                openUserMobActivity();
                            }
                        });
                        questionAnswerFetcher.fetchOnline(new String[]{"dummy"}, 0, true);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                openUserMobActivity();
                            }
                        }, 2500);

                    }
                }

                @Override
                public void onCancel() {
                    // Declining closes the screen and records the agreement as not accepted, so
                    // the next launch shows the consent dialog again.
                    finish();
                    PreferenceStore.setAgreementStatus(MainActivity.this, false);
                }
            });
        }

    }

    /**
     * Single exit point for every path that continues past the splash. It starts UserMobActivity
     * with its slide animation, then finishes this activity so Back from there does not return to
     * the splash.
     */
    private void openUserMobActivity() {
        Intent intent = new Intent(MainActivity.this, UserMobActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // overridePendingTransition has to come right after startActivity to apply to this
        // transition.
        overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
        finish();
    }
}
