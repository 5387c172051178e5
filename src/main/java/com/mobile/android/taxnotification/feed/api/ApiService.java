/*
 * Declares the backend's GET endpoints, each sending JSON Accept and Content-Type headers and
 * returning this package's Call with an unparsed ResponseBody that callers read themselves.
 */
package com.mobile.android.taxnotification.feed.api;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface ApiService {

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @GET("message.php")
    Call<ResponseBody> getMessages();

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @GET("search.php")
    Call<ResponseBody> searchPage(@Query("keywords") String queryText,
                                       @Query("start") int start,
                                       @Query("loadQuery") boolean loadQuery);

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @GET("search.php")
    Call<ResponseBody> searchLocal(@Query("keywords") String queryText,
                                        @Query("local") boolean local);
    /**
     * Sends the same request as getMessages: the same path, the same headers and no parameters.
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @GET("message.php")
    Call<ResponseBody> getMessageSummary();

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @GET("download.php")
    Call<ResponseBody> getDownloads();

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @GET("show_tips.php")
    Call<ResponseBody> getTips();

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @GET("newque.php")
    Call<ResponseBody> getNewQuestions();

    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @GET("tds_settings.php")
    Call<ResponseBody> getTaxSettings();

}
