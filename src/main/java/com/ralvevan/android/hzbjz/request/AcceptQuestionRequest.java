/*
 * Accepts a question. It POSTs to a path built from the question id and parses the reply's "data"
 * object into a QuestionFeed. The feed is saved through SessionDao and handed back as the result.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.SessionDao;
import com.ralvevan.android.hzbjz.entity.QuestionFeed;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class AcceptQuestionRequest extends JsonProtocol<QuestionFeed> {

    private QuestionFeed acceptedFeed;
    private long questionId;

    public AcceptQuestionRequest(long questionId, ValueListener<QuestionFeed> listener) {
        super(listener);
        this.questionId = questionId;
    }

    @Override
    protected void onJsonSuccess(JSONObject response) {
        acceptedFeed = QuestionFeed.fromJSON(response.optJSONObject("data"));
        SessionDao.insertOrUpdate(acceptedFeed);
    }

    @Override
    protected String notifyStart() {
        // For questionId 42 the path is s/question/42/request/accept.
        return String.format("s/question/%d/request/accept", questionId);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }

    @Override
    public QuestionFeed getResult() {
        // Null until onJsonSuccess has run.
        return acceptedFeed;
    }
}
