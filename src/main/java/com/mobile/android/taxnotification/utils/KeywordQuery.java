/*
 * Turns a free-text query into a SQL WHERE clause with one "qa_keyword LIKE ?" per keyword, plus
 * the matching bind arguments, both held in static fields. buildKeywords must run before either
 * getter, and the clause and the array stay in step by index.
 */
package com.mobile.android.taxnotification.utils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeywordQuery {
    private static ArrayList<String> keywords = new ArrayList<>();
    private static String[] likePatterns;
    private static StringBuilder whereClause;

    public static void buildKeywords(String queryString){
        Matcher matcher;
        queryString = queryString.toLowerCase();
        matcher = Pattern.compile("\\w+").matcher(queryString);
        keywords.clear();
        while (matcher.find()){
            // Words of one or two characters are dropped, e.g. "Is VAT due?" keeps only "vat" and
            // "due".
            if(matcher.group().length() > 2) {
                keywords.add(matcher.group());
            }
        }
        // A query with no word longer than two characters leaves an empty clause and an empty
        // array.
        likePatterns = new String[keywords.size()];
        whereClause = new StringBuilder();
        for (int i = 0; i < keywords.size(); i++){
            String keyword = keywords.get(i);
            likePatterns[i] = "%"+keyword+"%";
            if (i == 0) {
                whereClause.append("qa_keyword LIKE ?");
            } else {
                whereClause.append(" OR qa_keyword LIKE ?");
            }
        }
    }

    public static String[] getLikePatterns() {
        return likePatterns;
    }

    public static String getWhereClause() {
        return whereClause.toString();
    }
}
