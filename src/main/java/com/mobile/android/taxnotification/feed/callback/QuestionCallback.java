package com.mobile.android.taxnotification.feed.callback;

import com.mobile.android.taxnotification.entity.QuestionAnswer;

import java.util.List;
import java.util.Map;

/**
 * Delivers question lists, with tips keyed by integer when they are loaded together.
 */
public interface QuestionCallback {

    void onQuestions(final List<QuestionAnswer> questionAnswers);

    void onQuestionsAndTips(final Map<Integer, String> tips, final List<QuestionAnswer> questionAnswers);

    /**
     * The parameter holds an error message, not a Throwable.
     */
    void onError(final String throwable);
}
