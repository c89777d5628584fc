/*
 * Posts an answer text to a question's answer path and parses the returned question feed. The feed
 * is saved through SessionDao, the answer is counted in StatsManager, and getResult returns the
 * feed.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.SessionDao;
import com.ralvevan.android.hzbjz.entity.QuestionFeed;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.util.StatsManager;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

import org.json.JSONObject;

public class SubmitAnswerRequest extends JsonProtocol {

    private QuestionFeed feed;
    private long questionId;
    private String answer;

    public SubmitAnswerRequest(long questionId, String answer,
                               ValueListener<QuestionFeed> listener) {
        super(listener);

        this.questionId = questionId;
        this.answer = answer;
    }

    @Override
    protected String notifyStart() {
        return String.format("s/question/%d/answer", questionId);
    }

    @Override
    protected void addParams(Map bo) {
        // The answer is sent as given, with no check for null or empty text.
        bo.put("answer", answer);
    }

    @Override
    protected void onJsonSuccess(JSONObject json) {
        JSONObject jObj = json.optJSONObject("data");
        QuestionFeed feed = QuestionFeed.fromJSON(jObj);
        // The feed is kept before saving, and the stats counter is bumped only after the save
        // returns, so a save that throws leaves the counter unchanged.
        this.feed = feed;
        SessionDao.insertOrUpdate(feed);

        StatsManager.getInstance().incQuestionAnswer();
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }

    @Override
    protected Object getResult() {
        return createHttpClient();
    }

    /**
     * Null until onJsonSuccess has run.
     */
    protected QuestionFeed createHttpClient() {
        return feed;
    }

}
