package com.mobile.android.taxnotification.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mobile.android.taxnotification.entity.QuestionAnswer;
import com.mobile.android.taxnotification.feed.AnswerRanker;
import com.mobile.android.taxnotification.utils.KeywordQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline search over the stored questions (the qa table of Message.db).
 * <ul>
 * <li>CONTENT_URI with a keyword selection (KeywordQuery's "qa_keyword LIKE ?" clauses and their
 * patterns): the matching questions, ranked by AnswerRanker, as rows of _id,
 * COLUMN_SUGGESTION_QUESTIONS and COLUMN_SUGGESTION_ANSWER; null when none matches.</li>
 * <li>CONTENT_URI/&lt;id&gt;: that one question with its answer, in the same columns.</li>
 * <li>The search box's suggestions: a "show all" row whose data is show/&lt;words&gt;, then one row
 * per matching question whose data is CONTENT_URI/&lt;id&gt;.</li>
 * </ul>
 */
public class SuggestionProviderOffline extends ContentProvider {

    public static final String AUTHORITY = "com.mobile.android.taxnotification.provider.SuggestionProviderOffline";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/questions");

    public static final String COLUMN_SUGGESTION_QUESTIONS = "COLUMN_SUGGESTION_QUESTIONS";
    public static final String COLUMN_SUGGESTION_ANSWER = "COLUMN_SUGGESTION_ANSWER";

    /**
     * _id comes first because CursorAdapter needs a column named _id. QUESTION_ID's query aliases
     * its columns to these same names.
     */
    static final String[] RESULT_COLUMNS = {"_id", COLUMN_SUGGESTION_QUESTIONS, COLUMN_SUGGESTION_ANSWER};
    /**
     * The search framework puts SUGGEST_COLUMN_INTENT_DATA into the intent's data when a row is
     * chosen.
     */
    static final String[] SUGGESTION_COLUMNS = {
            "_id", SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_INTENT_DATA
    };

    private static final int QUESTIONS = 0;
    private static final int QUESTION_ID = 1;
    private static final int SUGGESTIONS = 2;

    private final UriMatcher uriMatcher = buildUriMatcher(AUTHORITY);

    /**
     * This matcher is shared with SuggestionProvider, so both providers map the same paths to 0, 1
     * and 2.
     */
    static UriMatcher buildUriMatcher(String authority) {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, "questions", QUESTIONS);
        // # matches digits only, so questions/abc is NO_MATCH and query throws
        // IllegalArgumentException.
        matcher.addURI(authority, "questions/#", QUESTION_ID);
        matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, SUGGESTIONS);
        // The framework appends the typed text as a last segment when there is no selection, so
        // both forms must match.
        matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SUGGESTIONS);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private SQLiteDatabase getDatabase() {
        return MessageDatabaseHelper.getInstance(getContext()).getReadableDatabase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor result;
        switch (uriMatcher.match(uri)) {
            case QUESTIONS:
                // The patterns give the words AnswerRanker ranks against. For example, {"%vat%"}
                // gives "vat".
                result = toResultRows(searchQuestions(selection, selectionArgs, queryOfPatterns(selectionArgs)));
                // The result lists take a null cursor as "no match" (error_message_result_nomatch)
                if (result.getCount() == 0)
                    return null;
                break;
            case QUESTION_ID:
                // The AS aliases give this cursor the same column names as toResultRows. An
                // unknown id gives an empty cursor, not null.
                result = getDatabase().query("qa",
                        new String[]{"_id", "qa_question AS " + COLUMN_SUGGESTION_QUESTIONS,
                                "qu_answer AS " + COLUMN_SUGGESTION_ANSWER},
                        "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, null);
                break;
            case SUGGESTIONS:
                String query = suggestionQuery(uri, selectionArgs);
                // buildKeywords must run first: the two KeywordQuery getters below read what it
                // built from this query.
                KeywordQuery.buildKeywords(query);
                List<QuestionAnswer> answers = searchQuestions(KeywordQuery.getWhereClause(),
                        KeywordQuery.getLikePatterns(), query);
                result = toSuggestionRows(CONTENT_URI, query, answers, suggestionLimit(uri));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        result.setNotificationUri(getContext().getContentResolver(), uri);
        return result;
    }

    /**
     * The stored questions matching the selection, ranked against the query; none when there is
     * no keyword to match.
     */
    private List<QuestionAnswer> searchQuestions(String selection, String[] selectionArgs, String query) {
        // No selection or no argument means there is no keyword to match. The result is then empty
        // without touching the database.
        if (selection == null || selection.trim().isEmpty() || selectionArgs == null || selectionArgs.length == 0)
            return new ArrayList<>();
        Cursor cursor = getDatabase().query("qa", new String[]{"_id", "qa_keyword", "qa_question", "qu_answer"},
                selection, selectionArgs, null, null, null);
        try {
            return new AnswerRanker(cursor, query).loadFromCursor();
        } finally {
            cursor.close();
        }
    }

    /**
     * The words behind LIKE patterns such as "%vat%": the patterns without their wildcards.
     */
    private static String queryOfPatterns(String[] patterns) {
        StringBuilder query = new StringBuilder();
        if (patterns != null) {
            for (String pattern : patterns) {
                if (query.length() > 0)
                    query.append(' ');
                // For example, {"%vat%", "%rate%"} gives "vat rate". Only % is removed, so _ stays
                // in the word.
                query.append(pattern.replace("%", ""));
            }
        }
        return query.toString();
    }

    /**
     * The search box's text: the selection argument when the searchable configuration gives a
     * selection, otherwise the last path segment of the suggestion URI.
     */
    static String suggestionQuery(Uri uri, String[] selectionArgs) {
        // An argument given through the searchable configuration's selection takes precedence over
        // the path.
        if (selectionArgs != null && selectionArgs.length > 0 && selectionArgs[0] != null)
            return selectionArgs[0].trim();
        String last = uri.getLastPathSegment();
        // Without typed text the path ends in search_suggest_query itself, which is not a query.
        if (last == null || last.equals(SearchManager.SUGGEST_URI_PATH_QUERY))
            return "";
        return last.trim();
    }

    static int suggestionLimit(Uri uri) {
        String limit = uri.getQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT);
        try {
            // No limit, or a limit that is not a number, means no cap.
            return limit == null ? Integer.MAX_VALUE : Integer.parseInt(limit);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    static MatrixCursor toResultRows(List<QuestionAnswer> answers) {
        MatrixCursor rows = new MatrixCursor(RESULT_COLUMNS);
        for (QuestionAnswer answer : answers)
            rows.addRow(new Object[]{answer.getId(), answer.getQuestion(), answer.getAnswer()});
        return rows;
    }

    /**
     * A "show all" row first, whose data show/&lt;words&gt; carries the query with spaces as %20
     * and slashes as %2F (the searchable activities turn these back), then the questions, each
     * with its own row URI under the given content URI. No match gives no rows.
     */
    static MatrixCursor toSuggestionRows(Uri contentUri, String query, List<QuestionAnswer> answers, int limit) {
        MatrixCursor rows = new MatrixCursor(SUGGESTION_COLUMNS);
        // A limit of 0 or less gives no rows at all, not even the show-all row.
        if (answers.isEmpty() || limit <= 0)
            return rows;
        // The show-all row has _id 0. For example, "vat/pan rate" becomes show/vat%2Fpan%20rate,
        // so the words stay one path segment.
        rows.addRow(new Object[]{0, "Show all matches for \"" + query + "\"",
                "show/" + query.replace("/", "%2F").replace(" ", "%20")});
        for (QuestionAnswer answer : answers) {
            // The show-all row counts towards the limit. For example, limit 3 gives it plus two
            // questions.
            if (rows.getCount() >= limit)
                break;
            rows.addRow(new Object[]{answer.getId(), answer.getQuestion(),
                    Uri.withAppendedPath(contentUri, String.valueOf(answer.getId())).toString()});
        }
        return rows;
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
