/*
 * Runs the search screen: a SearchView, a button that passes the typed text to
 * OfflineSuggestionFragment through its static queries and starts SearchableActivityOffline, and
 * an ad banner that opens AddWebViewActivity. fetchQuestions downloads questions and keywords
 * while a connection is active and writes both into the user-data provider with bulk inserts. The
 * loading flag blocks overlapping fetches, and the host activity is told of loading changes
 * through ActivityCallbacks. The host activity must be a UserMobActivity.
 */
package com.mobile.android.taxnotification.fragment;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.common.AppState;
import com.mobile.android.taxnotification.entity.QuestionAnswer;
import com.mobile.android.taxnotification.feed.OnlineQuestionAnswerFetcher;
import com.mobile.android.taxnotification.feed.callback.QuestionCallback;
import com.mobile.android.taxnotification.ui.callback.ActivityCallbacks;
import com.mobile.android.taxnotification.managers.user.AddWebViewActivity;
import com.mobile.android.taxnotification.managers.user.PreferenceStore;
import com.mobile.android.taxnotification.managers.user.SearchableActivityOffline;
import com.mobile.android.taxnotification.managers.user.UserMobActivity;
import com.mobile.android.taxnotification.provider.UserDataProvider;
import com.mobile.android.taxnotification.views.widgets.SearchViewStyler;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchQuestionsFragment extends Fragment {
    /**
     * Set in onAttach, so it is usable by the time any fetch runs.
     */
    private ActivityCallbacks actionListener =null;
    private AppCompatImageView adBanner;
    /**
     * Assigned in onViewCreated, which the lifecycle runs before onActivityCreated hides it.
     */
    private FrameLayout adContainer;
    /**
     * Opened in fetchQuestions only to count stored question rows; the result callbacks close it.
     */
    private Cursor cursor;
    /**
     * True from the start of a forced fetch until either callback reports back.
     */
    private boolean loading = false;
    public SearchQuestionsFragment(){}

    public static Fragment newInstance() {
        return new SearchQuestionsFragment();
    }

    /**
     * force requests a download; while connected, a call with force false and no fetch running
     * does nothing. While offline, the call only clears the loading state and shows the
     * connection-error toast.
     */
    public void fetchQuestions(boolean force){

        int size=0;

        OnlineQuestionAnswerFetcher fetcher = new OnlineQuestionAnswerFetcher();
        boolean isConnected = PreferenceStore.isConnectionActive(getActivity().getApplicationContext());

        if(isConnected){
            if(force && !loading){
                loading = true;
                actionListener.onLoadingChanged(true);
                // Its row count, or 0 if the query returns null, is passed to fetchOnline as the
                // second argument.
                cursor = getActivity().getContentResolver().query(UserDataProvider.qaUri,null,null,null,null);
                if(cursor !=null){
                    size = cursor.getCount();
                }

                fetcher.fetchOnline(new String[]{"dummy"},size,true);

            }
            else if(loading){
                Toast.makeText(getActivity(),"Loading..",Toast.LENGTH_SHORT).show();
            }
        }else{
            actionListener.onLoadingChanged(false);
            Toast.makeText(getActivity(),getActivity().getApplicationContext().getResources().getString(R.string.notification_message_connection_error),Toast.LENGTH_LONG).show();
        }


        // The listener is attached after fetchOnline has been called, so results reach it only if
        // the fetcher reports them after this point.
        fetcher.setListener(new QuestionCallback() {
            @Override
            public void onQuestions(List<QuestionAnswer> questionAnswers) {


            }





            @Override
            public void onQuestionsAndKeywords(Map<Integer, String> keywords, List<QuestionAnswer> questionAnswers) {

                // Closes the counting cursor opened in fetchQuestions; it is only valid to call
                // once that query returned a cursor.
                cursor.close();
                Set<Map.Entry<Integer,String>> keywordEntries = keywords.entrySet();
                // Each array is sized exactly to its source, so every slot is filled once by the
                // loops below.
                ContentValues[] keywordRows = new ContentValues[keywordEntries.size()];
                ContentValues[] qaRows = new ContentValues[questionAnswers.size()];


                int index=0;
                for (Map.Entry<Integer, String> entry : keywordEntries) {
                    ContentValues cv = new ContentValues();
                    cv.put("keywords_suggestion_key", entry.getKey());
                    cv.put("keywords_suggestion", entry.getValue());
                    keywordRows[index] = cv;
                    index++;
                }
                for(QuestionAnswer questionAnswer : questionAnswers){
                    ContentValues cv = new ContentValues();
                    cv.put("qa_keyword", questionAnswer.getKeywords());
                    cv.put("qa_question", questionAnswer.getQuestion());
                    cv.put("qu_answer", questionAnswer.getAnswer());
                    // indexOf returns the first equal element's position; with distinct elements
                    // this is each one's own position, so rows keep list order.
                    qaRows[questionAnswers.indexOf(questionAnswer)] = cv;
                }
                // Keyword rows are inserted before question rows, each in one bulk call.
                getActivity().getContentResolver().bulkInsert(UserDataProvider.keywordsUri, keywordRows);
                getActivity().getContentResolver().bulkInsert(UserDataProvider.qaUri,qaRows);
                // Cleared only after both inserts, so a forced fetch asked for during the writes
                // gets the "Loading.." toast instead.
                loading = false;
                actionListener.onLoadingChanged(false);

            }

            @Override
            public void onError(String error) {
                loading = false;
                actionListener.onLoadingChanged(false);
                cursor.close();
                Toast.makeText(getActivity().getApplicationContext(),error,Toast.LENGTH_SHORT).show();
            }

            });

    }

        @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        assert getView() != null;
        adContainer.setVisibility(View.GONE);


        // Clears any query left from an earlier search, so OfflineSuggestionFragment uses only
        // text set by the button below.
        OfflineSuggestionFragment.setQueries(null);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        final SearchView searchView = (SearchView) getView().findViewById(R.id.search);
        // Links the SearchView to this activity's searchable configuration, so submitting from the
        // keyboard starts the system search flow.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false);
        Button button = (Button) getView().findViewById(R.id.search_btn);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty query is ignored, so the offline screen is never started without text.
                if (searchView.getQuery().length() > 0) {
                    OfflineSuggestionFragment.setQueries(new String[]{searchView.getQuery().toString()});
                    Intent offlineSearchIntent = new Intent(getActivity(),SearchableActivityOffline.class);
                    offlineSearchIntent.setAction(Intent.ACTION_SEARCH);
                    // SINGLE_TOP reuses the offline search activity if it is already at the top of
                    // the stack instead of stacking another copy.
                    offlineSearchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(offlineSearchIntent);
                }
            }
        });
        SearchViewStyler styler = new SearchViewStyler();
        // Each setter returns the styler, so the hint text, plate background and hint colour are
        // set in one chain and then applied to the SearchView.
        styler.setHintText(getString(R.string.search_hint)).setPlateBackground(R.drawable.selector_searchview_holo_light).setHintColor(R.color.primary).apply(searchView);





    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try{
            // Any host that is not a UserMobActivity fails here with a ClassCastException that
            // names the context.
            actionListener = (UserMobActivity)context;
        }catch(ClassCastException ex){
            throw new ClassCastException(context.toString() + " must implement ActivityCallbacks");

        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view;

        view = inflater.inflate(R.layout.fragment_search_questions, container, false);
        adBanner = (AppCompatImageView) view.findViewById(R.id.fragmentSearchNepalTaxAddIv);
        adBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set to true here; the suggestion fragments set it to false before starting the
                // same activity.
                AppState.openedFromSearchScreen = true;
                Intent intent = new Intent(getActivity().getApplicationContext(), AddWebViewActivity.class);
                startActivity(intent);

            }
        });
        // Any touch on the root view hides the soft keyboard; returning false lets the touch
        // continue to other handlers.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override

            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Found here so onActivityCreated can hide the container.
        adContainer = (FrameLayout) view.findViewById(R.id.custom_adds);
    }

}
