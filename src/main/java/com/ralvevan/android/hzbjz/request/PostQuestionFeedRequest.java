/*
 * Posts a feed text for one user on a question. The path carries the question and user ids, and
 * the text goes in the "feed" param. The reply's "data" object becomes a QuestionFeed, which is
 * saved through SessionDao and handed back as the result.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.SessionDao;
import com.ralvevan.android.hzbjz.entity.QuestionFeed;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

import org.json.JSONObject;

public class PostQuestionFeedRequest extends JsonProtocol<Object> {

    private QuestionFeed feed;
    private long questionId;
    private long userId;
    private String feedText;

    public PostQuestionFeedRequest(long questionId, long userId, String feedText, ValueListener<QuestionFeed> listener) {
        super(listener);
        this.questionId = questionId;
        this.userId = userId;
        this.feedText = feedText;
    }

    @Override
    protected void addParams(Map<String, Object> params){
        params.put("feed", feedText);
    }

    @Override
    protected void onJsonSuccess(JSONObject response) {
        feed = QuestionFeed.fromJSON(response.optJSONObject("data"));
        SessionDao.insertOrUpdate(feed);
    }

    @Override
    protected String notifyStart() {
        // Question 5 and user 9 give s/question/5/user/9.
        return String.format("s/question/%d/user/%d", questionId, userId);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }

    /**
     * Null until onJsonSuccess stores the parsed feed.
     */
    protected QuestionFeed getFeed() {
        return feed;
    }

    @Override
    protected Object getResult() {
        return getFeed();
    }
}
