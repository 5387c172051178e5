package com.mobile.android.taxnotification.feed.api;

import a.ac;

import c.a.f;
import c.a.k;
import c.a.t;

/**
 * Every endpoint returns the raw body, leaving parsing to the caller; the requests themselves are
 * parameter-free apart from the search queries.
 */
public interface ApiService {

    @k(a = {"Accept: application/json", "Content-Type: application/json"})
    @f(a = "message.php")
    Call<ac> getMessages();

    /**
     * Paged search: start is the offset and loadQuery is sent as a query flag.
     */
    @k(a = {"Accept: application/json", "Content-Type: application/json"})
    @f(a = "search.php")
    Call<ac> searchPage(@t(a = "keywords") String queryText,
                                       @t(a = "start") int start,
                                       @t(a = "loadQuery") boolean loadQuery);

    @k(a = {"Accept: application/json", "Content-Type: application/json"})
    @f(a = "search.php")
    Call<ac> searchLocal(@t(a = "keywords") String queryText,
                                        @t(a = "local") boolean local);
    /**
     * Uses the same path as getMessages; the two differ only by method name.
     */
    @k(a = {"Accept: application/json", "Content-Type: application/json"})
    @f(a = "message.php")
    Call<ac> getMessageSummary();

    @k(a = {"Accept: application/json", "Content-Type: application/json"})
    @f(a = "download.php")
    Call<ac> getDownloads();

    @k(a = {"Accept: application/json", "Content-Type: application/json"})
    @f(a = "show_tips.php")
    Call<ac> getTips();

    @k(a = {"Accept: application/json", "Content-Type: application/json"})
    @f(a = "newque.php")
    Call<ac> getNewQuestions();

    @k(a = {"Accept: application/json", "Content-Type: application/json"})
    @f(a = "tds_settings.php")
    Call<ac> getTaxSettings();

}
