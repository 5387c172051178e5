package com.mobile.android.taxnotification.feed;

import okhttp3.ResponseBody;

import retrofit2.Response;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mobile.android.taxnotification.entity.QuestionAnswer;
import com.mobile.android.taxnotification.feed.api.ApiClient;
import com.mobile.android.taxnotification.utils.JsonMapperFactory;

import java.io.IOException;
import java.util.List;

/**
 * fetch questions online and rank the answers against a query
 */
abstract class QuestionAnswerFetcher {

    com.mobile.android.taxnotification.feed.callback.QuestionCallback listener = null;

    /**
     * parse the response and rank the answers against the query
     * @param response Response<ResponseBody> from the server
     * @param query String the searched string
     * @return List<QuestionAnswer> of answers to a string query
     */
    List<QuestionAnswer> parseAnswers(Response<ResponseBody> response, String query) {
        ObjectMapper mapper = JsonMapperFactory.create();
        try {
            List<QuestionAnswer> questions = mapper.readValue(
                    response.body().string(),
                    mapper.getTypeFactory().constructCollectionType(List.class, QuestionAnswer.class)
            );



            // The ranking is built against the same query string that was sent to the server.
            AnswerRanker ranker = new AnswerRanker(questions, query);
            return ranker.buildRankedList();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     *  Query questions online
     * @param query String query
     * @return List<QuestionAnswer> of answers to a string query
     */
    public List<QuestionAnswer> fetchQuestionAnswers(String[] query, boolean isPro) {
        Response<ResponseBody> response;
        try {
            response = ApiClient.INSTANCE.getService().searchLocal(query[0], isPro)
                    .execute();
        } catch (IOException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return null;
        }

        return parseAnswers(response, query[0]);
    }
}
