/*
 * Checks the two search helpers without a database. AnswerRanker orders the rows of a cursor
 * against a query, and KeywordQuery turns a question into a LIKE clause and its patterns. rank
 * feeds AnswerRanker an in-memory MatrixCursor in which row i gets the id i+1, and returns the ids
 * in the order the ranker yields them, so the expected lists read as positions among the keywords
 * given.
 */
package com.mobile.android.taxnotification;

import android.database.MatrixCursor;

import com.mobile.android.taxnotification.entity.QuestionAnswer;
import com.mobile.android.taxnotification.feed.AnswerRanker;
import com.mobile.android.taxnotification.utils.KeywordQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The rules the searches rest on: which words are searched for, and how the matches are ranked. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    private static List<Integer> rank(String query, String... keywords) {
        // The answer column is named qu_answer, the same name TaxQueryTest uses when it stores
        // rows.
        MatrixCursor rows = new MatrixCursor(new String[]{"_id", "qa_keyword", "qa_question", "qu_answer"});
        for (int i = 0; i < keywords.length; i++)
            rows.addRow(new Object[]{i + 1, keywords[i], "q" + (i + 1), "a" + (i + 1)});
        List<Integer> ids = new ArrayList<>();
        for (QuestionAnswer qa : new AnswerRanker(rows, query).loadFromCursor())
            ids.add(qa.getId());
        return ids;
    }

    @Test
    public void moreKeywordHitsRankFirstAndTiesKeepTheirOrder() {
        // hits for "vat return": 1, 3 (vat twice, return once), 0, 1
        assertEquals(Arrays.asList(2, 1, 4, 3), rank("vat return", "vat,rate", "vat,return,vat deadline", "tds", "return"));
        // case and punctuation neither in the query nor in the keywords matter
        assertEquals(Arrays.asList(2, 1), rank("TDS?", "vat", "TDS-rate"));
        // With no rows the ranker returns an empty list.
        assertEquals(Arrays.asList(), rank("vat"));
    }

    @Test
    public void keywordQueryMatchesEachWordOfThreeLettersOrMore() {
        // Is and on are shorter than three letters, so they are dropped; the other words are
        // lowercased, and each gives one OR'd LIKE with a %word% pattern.
        KeywordQuery.buildKeywords("Is VAT on house rent?");
        assertEquals("qa_keyword LIKE ? OR qa_keyword LIKE ? OR qa_keyword LIKE ?", KeywordQuery.getWhereClause());
        assertArrayEquals(new String[]{"%vat%", "%house%", "%rent%"}, KeywordQuery.getLikePatterns());

        // KeywordQuery keeps its result in static state read through getters, so this build
        // replaces the last one; is, a and 13 are all under three characters, which leaves an
        // empty clause and no patterns.
        KeywordQuery.buildKeywords("is a 13");
        assertEquals("", KeywordQuery.getWhereClause());
        assertEquals(0, KeywordQuery.getLikePatterns().length);
    }
}
