package com.mobile.android.taxnotification.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.mobile.android.taxnotification.entity.QuestionAnswer;
import com.mobile.android.taxnotification.feed.OnlineQuestionAnswerFetcher;
import com.mobile.android.taxnotification.feed.callback.QuestionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The online twin of SuggestionProviderOffline, for SearchableActivity: the questions come from
 * the server (search.php, through QuestionAnswerFetcher.fetchQuestionAnswers) instead of the qa
 * table, ranked the same way.
 * <ul>
 * <li>CONTENT_URI with the query as the first selection argument: the matching questions as rows
 * of _id, COLUMN_SUGGESTION_QUESTIONS and COLUMN_SUGGESTION_ANSWER; null when none matches.</li>
 * <li>CONTENT_URI/&lt;id&gt;: one of the questions fetched before, in the same columns.</li>
 * <li>The search box's suggestions, as in SuggestionProviderOffline.</li>
 * </ul>
 */
public class SuggestionProvider extends ContentProvider {

    public static final String AUTHORITY = "com.mobile.android.taxnotification.provider.SuggestionProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/questions");

    public static final String COLUMN_SUGGESTION_QUESTIONS = SuggestionProviderOffline.COLUMN_SUGGESTION_QUESTIONS;
    public static final String COLUMN_SUGGESTION_ANSWER = SuggestionProviderOffline.COLUMN_SUGGESTION_ANSWER;

    /**
     * These codes must stay equal to SuggestionProviderOffline's, because its buildUriMatcher
     * returns them.
     */
    private static final int QUESTIONS = 0;
    private static final int QUESTION_ID = 1;
    private static final int SUGGESTIONS = 2;

    /**
     * This matcher has the same patterns as the offline provider, under this authority, so the two
     * providers answer the same URIs.
     */
    private final UriMatcher uriMatcher = SuggestionProviderOffline.buildUriMatcher(AUTHORITY);

    /**
     * The questions fetched so far by id, so that a row chosen from a list can be read back.
     */
    private final Map<Integer, QuestionAnswer> fetched = new ConcurrentHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        MatrixCursor result;
        switch (uriMatcher.match(uri)) {
            case QUESTIONS:
                // A missing or null argument gives an empty query. fetchQuestions returns no rows
                // for it, so the result is null.
                String query = selectionArgs != null && selectionArgs.length > 0 && selectionArgs[0] != null
                        ? selectionArgs[0].trim() : "";
                result = SuggestionProviderOffline.toResultRows(fetchQuestions(query));
                // The result lists take a null cursor as "no match" (error_message_result_nomatch)
                if (result.getCount() == 0)
                    return null;
                break;
            case QUESTION_ID:
                result = new MatrixCursor(SuggestionProviderOffline.RESULT_COLUMNS);
                // questions/# matches digits only. An id not fetched earlier in this process gives
                // an empty cursor, not null, unlike QUESTIONS.
                QuestionAnswer answer = fetched.get(Integer.valueOf(uri.getLastPathSegment()));
                if (answer != null)
                    result.addRow(new Object[]{answer.getId(), answer.getQuestion(), answer.getAnswer()});
                break;
            case SUGGESTIONS:
                String words = SuggestionProviderOffline.suggestionQuery(uri, selectionArgs);
                // Suggestions fetch with the raw words, not keyword patterns, and are capped by
                // the URI's limit.
                result = SuggestionProviderOffline.toSuggestionRows(CONTENT_URI, words, fetchQuestions(words),
                        SuggestionProviderOffline.suggestionLimit(uri));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // This lets a cursor holder be told when this URI's data is notified as changed.
        result.setNotificationUri(getContext().getContentResolver(), uri);
        return result;
    }

    /**
     * Asks the server for the questions matching the query and waits for the answer; no query, an
     * error or no match gives an empty list.
     */
    private List<QuestionAnswer> fetchQuestions(String query) {
        // The list is final because the callback below adds to it.
        final List<QuestionAnswer> answers = new ArrayList<>();
        if (query.isEmpty())
            return answers;
        // Each call gets a new fetcher and listener, so concurrent queries never share results.
        OnlineQuestionAnswerFetcher fetcher = new OnlineQuestionAnswerFetcher();
        fetcher.setListener(new QuestionCallback() {
            @Override
            public void onQuestions(List<QuestionAnswer> questionAnswers) {
                answers.addAll(questionAnswers);
            }

            @Override
            public void onQuestionsAndKeywords(Map<Integer, String> keywords, List<QuestionAnswer> questionAnswers) {

            }

            @Override
            public void onError(String message) {

            }
        });
        // searchOffline runs the base fetchQuestionAnswers on this thread and hands the ranked
        // list to the listener before it returns. A reply without a body (an HTTP error) fails
        // while parsing; it counts as no match rather than failing the loader.
        try {
            fetcher.searchOffline(new String[]{query});
        } catch (RuntimeException e) {
            // This drops anything the listener added before the failure, so a failed fetch always
            // yields an empty list.
            answers.clear();
        }
        // A later fetch overwrites an id with the newer copy. QUESTION_ID then reads that copy.
        for (QuestionAnswer answer : answers)
            fetched.put(answer.getId(), answer);
        return answers;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
