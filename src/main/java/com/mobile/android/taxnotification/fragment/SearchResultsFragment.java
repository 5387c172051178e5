/*
 * Fetches question and answer pairs for a keyword through OnlineQuestionAnswerFetcher and lists
 * their questions; tapping a row opens AnswerFragment with the matching pair. names mirrors the
 * questions in answers in the same order, so a row position indexes straight into answers. answers
 * lives on the fragment instance, so when the view is rebuilt after Back from AnswerFragment the
 * cached pairs are listed again instead of fetched.
 */
package com.mobile.android.taxnotification.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.entity.QuestionAnswer;
import com.mobile.android.taxnotification.feed.OnlineQuestionAnswerFetcher;
import com.mobile.android.taxnotification.feed.callback.QuestionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Search results to questions
 * Contains query to search for related questions
 */
public class SearchResultsFragment extends ListFragment implements AdapterView.OnItemClickListener {

    /**
     * Read from the arguments in onCreate, on first creation and after a restore alike.
     */
    private String keyword = null;
    private TextView emptyView = null;
    private ArrayAdapter<String> adapter = null;
    /**
     * Created anew in each onActivityCreated before anything is added, so rebuilding the view does
     * not double the rows.
     */
    private List<String> names = null;
    /**
     * Starts empty; onActivityCreated takes empty to mean not yet fetched, so a fetch that returns
     * no pairs is repeated the next time the view is built.
     */
    private List<QuestionAnswer> answers = new ArrayList<QuestionAnswer>();

    /**
     * Constructor
     */
    public SearchResultsFragment() {
    }

    /**
     * Instantiates the fragment using this method
     * @return Fragment
     */
    public static Fragment newInstance(String keyword) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final OnlineQuestionAnswerFetcher fetcher = new OnlineQuestionAnswerFetcher();
        fetcher.setListener(new QuestionCallback() {
            @Override
            public void onError(String error) {
                // The empty view stays visible and shows the error in place of "Loading..".
                emptyView.setText(error);
            }

            @Override
            public void onQuestions(List<QuestionAnswer> answers) {
                emptyView.setVisibility(View.GONE);

                // The previous list is emptied, then the field points at the fetched list; its
                // questions are appended to names in the same order, keeping positions aligned.
                SearchResultsFragment.this.answers.clear();
                SearchResultsFragment.this.answers = answers;

                for (QuestionAnswer answer : answers) {
                    names.add(answer.getQuestion());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onQuestionsAndKeywords(Map<Integer, String> keywords, List<QuestionAnswer> answers) {

            }
        });

        names = new ArrayList<String>();
        // The adapter shows names directly, so adding to names and calling notifyDataSetChanged
        // updates the list.
        adapter = new ArrayAdapter<String>(
                getActivity(),
                R.layout.layout_suggestion_row_txt,
                names
        );

        assert getView() != null;
        emptyView = (TextView) getView().findViewById(R.id.empty_view);
        emptyView.setText("Loading..");

        this.getListView().setAdapter(adapter);
        this.getListView().setOnItemClickListener(this);
        this.getListView().setVerticalScrollBarEnabled(false);

        if (answers.isEmpty())
            fetcher.fetchQuestionAnswers(new String[]{keyword.replaceAll("%20", " ")}, false);
        else {

            emptyView.setVisibility(View.GONE);

            for (QuestionAnswer answer : answers) {
                names.add(answer.getQuestion());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (keyword == null) {
            // Read only while keyword is null; missing arguments give an empty keyword.
            keyword = getArguments() != null ? getArguments().getString("keyword") : "";
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_search_suggestion, container, false);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        //send this to answer fragmets
        Bundle bundle = new Bundle();
        // The position follows the order of names, so it selects the matching pair.
        bundle.putParcelable("data", answers.get(position));

        getFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .replace(R.id.container, AnswerFragment.newInstance(bundle))
                .commit();
    }
}
