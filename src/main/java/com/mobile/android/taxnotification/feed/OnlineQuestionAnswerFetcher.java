/*
 * Looks up question answers for a search text, either through the service client or, offline,
 * through the base fetcher, and hands them to the listener set with setListener instead of
 * returning them. The two network methods send an asynchronous request, turn the body into answers
 * with parseAnswers, and report every unsuccessful outcome through onError. The offline and paged
 * paths rank the answers with AnswerRanker before delivery, and the paged path also sends a
 * keyword map built from the ranked list.
 */
package com.mobile.android.taxnotification.feed;

import okhttp3.ResponseBody;

import android.util.Log;

import retrofit2.Response;

import com.mobile.android.taxnotification.entity.QuestionAnswer;
import com.mobile.android.taxnotification.feed.callback.QuestionCallback;
import com.mobile.android.taxnotification.feed.api.Callback;
import com.mobile.android.taxnotification.feed.api.ApiClient;
import com.mobile.android.taxnotification.provider.SuggestionProviderOffline;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
* Retrieves {@code QuestionAnswer} objects either offline through the
* base fetcher or online through the question service, and ranks
* them by relevance to the search text.
*/
public class OnlineQuestionAnswerFetcher extends QuestionAnswerFetcher
{
    @Override
    public List<QuestionAnswer> fetchQuestionAnswers( String[] search, boolean obtainNew )
    {

    	// An empty search text sends no request, and the listener then hears nothing; search must
    	// hold at least one element.
    	if ( !search[0].isEmpty() )
    	{
            ApiClient.INSTANCE.getService().searchLocal(search[0], obtainNew)
                    .enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Response<ResponseBody> response) {
                    // A null result from parseAnswers counts as a failure, while an empty list is
                    // passed on to onQuestions unranked.
                    List<QuestionAnswer> answers = parseAnswers(response, search[0]);
                    if (answers != null) {
                        listener.onQuestions(answers);
                    } else {
                        listener.onError("ERROR FETCHING DATA!!");
                    }
                }

                @Override
                public void onUnauthorized(Response<?> response) {
                    listener.onError("ERROR FETCHING DATA!!");
                }

                @Override
                public void onClientError(Response<?> response) {
                    listener.onError("ERROR FETCHING DATA!!");
                }

                @Override
                public void onServerError(Response<?> response) {
                    listener.onError("ERROR FETCHING DATA!!");
                }

                @Override
                public void onFailure(Throwable t) {
                    listener.onError(t.getMessage());
                }

                @Override
                public void onFailure(IOException e) {
                    listener.onError(e.getMessage());
                }
            });
    	}
        // This is always null: the answers are delivered later to the listener's onQuestions,
        // on the main thread.
        return null;
    }
        
    public void setListener( QuestionCallback listener )
    {
        this.listener = listener;
    }


    public void searchOffline( String[] search )
    {
        // This runs synchronously on the calling thread, so answers are delivered before the
        // method returns.
        List<QuestionAnswer> answers = super.fetchQuestionAnswers( search, false );
        try
        {
            if ( answers.size() > 0 )
            {
                // With this constructor the ranker sorts the given list itself by how often the
                // search words occur in each answer's keywords, and buildRankedList returns that
                // same, now reordered, list.
                AnswerRanker ranker = new AnswerRanker( answers, search[0] );
                listener.onQuestions( ranker.buildRankedList() );
            }
            else
                Log.i(SuggestionProviderOffline.class.getCanonicalName(), "questionAnswerList empty");
        }
        catch ( NullPointerException exception )
        {
            // A null result list from the base fetcher lands here and is reported as an error.
            listener.onError("ERROR FETCHING DATA!!");
        }
    }


    /**
     * startIndex goes to the service unchanged, so the caller picks which page of results comes
     * back.
     */
    public void fetchOnline( String[] search, int startIndex, boolean obtainNew )
    {
        if ( !search[0].isEmpty() )
        {
            ApiClient.INSTANCE.getService().searchPage(search[0], startIndex, obtainNew)
                    .enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Response<ResponseBody> response) {
                    List<QuestionAnswer> answers = parseAnswers(response, search[0]);
                    // Both a null and an empty list skip ranking, since there is nothing to order.
                    if (answers != null && !answers.isEmpty()) {
                        // Rank the answers and build the keyword map
                        AnswerRanker ranker = new AnswerRanker( answers, search[0] );
                        answers = ranker.buildRankedList();

                        ranker = new AnswerRanker( answers, search[0] );
                        // The map holds every comma-separated keyword of the ranked answers, each
                        // keyed by its first position in the combined list; answers with keywords
                        // "tax,vat" and "vat,fee" give {0: tax, 1: vat, 3: fee}.
                        Map<Integer, String> matches = ranker.buildKeywordMap();

                        listener.onQuestionsAndKeywords(matches, answers);
                    } else {
                        // Report either an empty result or a fetch error
                        listener.onError(!(answers != null && answers.isEmpty()) ? "ERROR FETCHING DATA!!" : "no new updates found!!");
                    }
                }

                @Override
                public void onUnauthorized(Response<?> response) {
                    listener.onError("ERROR FETCHING DATA!!");
                }

                @Override
                public void onClientError(Response<?> response) {
                    listener.onError("ERROR FETCHING DATA!!");
                }

                @Override
                public void onServerError(Response<?> response) {
                    listener.onError("ERROR FETCHING DATA!!");
                }

                @Override
                public void onFailure(Throwable t) {
                    listener.onError(t.getMessage());
                }

                @Override
                public void onFailure(IOException e) {
                    listener.onError(e.getMessage());
                }
            });
        }
    }
}
