/*
 * Marks one user's answer as the best for a question. It POSTs to the question's accept path and
 * stores the returned feed entry through SessionDao. It then records the answerer id on the
 * locally stored Question, and getResult hands back the feed once onJsonSuccess has run.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.RecordDao;
import com.ralvevan.android.hzbjz.dao.SessionDao;
import com.ralvevan.android.hzbjz.entity.Question;
import com.ralvevan.android.hzbjz.entity.QuestionFeed;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class AcceptBestAnswerRequest extends JsonProtocol<QuestionFeed> {

    private QuestionFeed feed;
    private long questionId;
    private long answererId;

    public AcceptBestAnswerRequest(long questionId, long answererId,
                                   ValueListener<QuestionFeed> listener) {
        super(listener);

        this.questionId = questionId;
        this.answererId = answererId;
    }

    @Override
    protected String notifyStart() {
        return String.format("s/question/%d/user/%d/accept", questionId, answererId);
    }

    @Override
    protected void onJsonSuccess(JSONObject json) {
        // The server's copy of the feed is saved first. The Question row is then loaded separately
        // by questionId, and only its bestAnswerer field is changed, so the rest of the local
        // Question keeps its stored values.
        JSONObject jObj = json.optJSONObject("data");
        QuestionFeed feed = QuestionFeed.fromJSON(jObj);
        this.feed = feed;
        SessionDao.insertOrUpdate(feed);

        Question question = RecordDao.getEntityById(Question.class, questionId);
        question.bestAnswerer = answererId;
        RecordDao.insertOrUpdate(question);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }

    @Override
    public QuestionFeed getResult() {
        return feed;
    }
}
