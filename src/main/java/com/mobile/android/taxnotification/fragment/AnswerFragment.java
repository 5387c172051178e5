/*
 * Shows one question and its answer. newInstance stores the caller's Bundle as the arguments,
 * onCreate reads the QuestionAnswer parcelable from them, and onActivityCreated copies its
 * question and answer into the two text views of the inflated layout.
 */
package com.mobile.android.taxnotification.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.android.taxnotification.R;
import com.mobile.android.taxnotification.entity.QuestionAnswer;

/**
 * Fragment dealing with state for the Answer view
 * containing the question and its answer
 */
public class AnswerFragment extends Fragment {

    private QuestionAnswer answer;

    public AnswerFragment() {
    }

    public static Fragment newInstance(Bundle bundle) {

        AnswerFragment fragment = new AnswerFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        assert getView() != null;
        TextView question = (TextView) getView().findViewById(R.id.question);
        TextView answerTextView = (TextView) getView().findViewById(R.id.answer);

        // answer is already set here, because onCreate runs before onActivityCreated in the
        // fragment lifecycle.
        question.setText(answer.getQuestion());
        answerTextView.setText(answer.getAnswer());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must put the QuestionAnswer under "data"; both list fragments in this package
        // build their bundles with that key.
        answer = getArguments().getParcelable("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result, container, false);
    }
}
