package com.mobile.android.taxnotification.feed.callback;

import com.mobile.android.taxnotification.entity.QuestionAnswer;

import java.util.List;
import java.util.Map;

/**
 * Delivers question lists, with keywords keyed by position when they are loaded together.
 */
public interface QuestionCallback {

    void onQuestions(final List<QuestionAnswer> questionAnswers);

    void onQuestionsAndKeywords(final Map<Integer, String> keywords, final List<QuestionAnswer> questionAnswers);

    void onError(final String message);
}
