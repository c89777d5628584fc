/*
 * Loads one page of answers for a question, whose reply "data" holds the question and an "answers"
 * array. Each answer is parsed into a QuestionUserFeed, and its first feed is collected if
 * present. Users of the question and of all answers are fetched synchronously. The question, first
 * feeds and user feeds are then written to RecordDao, SessionDao and TagDao. The first feeds,
 * sorted by creation time, become the result, and the question's unread answer and ask counts are
 * cleared.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.RecordDao;
import com.ralvevan.android.hzbjz.dao.SessionDao;
import com.ralvevan.android.hzbjz.dao.TagDao;
import com.ralvevan.android.hzbjz.entity.Question;
import com.ralvevan.android.hzbjz.entity.QuestionFeed;
import com.ralvevan.android.hzbjz.entity.QuestionUserFeed;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.util.UnreadManager;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionAnswersRequest extends JsonProtocol<Object> {

    /**
     * Sent as count on every call.
     */
    public static final int PAGE_SIZE = 20;

    private List<QuestionFeed> feeds;
    private long questionId;
    /**
     * -1 means no since param is sent.
     */
    private long since;

    public QuestionAnswersRequest(long questionId, long since,
                                               ValueListener<List<QuestionFeed>> listener)
    {
        super(listener);
        this.questionId = questionId;
        this.since = since;
    }

    @Override
    protected void addParams(Map<String, Object> params) {
        // Only since -1 omits the param; any other value, 0 included, is sent, e.g. since 1200
        // adds since=1200.
        if(since != -1) {
            params.put("since", String.valueOf(since));
        }
        params.put("count", String.valueOf(PAGE_SIZE));
    }

    @Override
    protected void onJsonSuccess(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        JSONObject question = data.optJSONObject("question");
        JSONArray answers = data.optJSONArray("answers");

        List<QuestionUserFeed> userFeeds = new ArrayList<QuestionUserFeed>();
        List<QuestionFeed> myQuestionFeeds = new ArrayList<QuestionFeed>();
        Question q = Question.fromJSON(question);

        Set<Long> userIds = new HashSet<Long>();
        // The asker's id joins the answerers' ids so all are fetched in one call; the set drops
        // duplicates.
        userIds.add(q.userId);
        for (int i = 0; i < answers.length(); i ++) {
            // An answer that fails to parse is skipped and the loop goes on with the next one.
            try {
                QuestionUserFeed answer = QuestionUserFeed.fromJSON(answers.getJSONObject(i));
                userFeeds.add(answer);
                // An answer without a first feed still adds its user and its QuestionUserFeed, but
                // nothing to the result list.
                if (answer.firstFeed != null) {
                    myQuestionFeeds.add(answer.firstFeed);
                }
                userIds.add(answer.userId);
            } catch (JSONException e) {
            }
        }

        try {
            UserFetchRequest.newInstance(userIds, null).executeSync();
        } catch (UserFetchRequest.AllUsersFetchedException e) {

        }

        RecordDao.insertOrUpdate(q);
        // First feeds go to SessionDao and the full answer records go to TagDao.
        SessionDao.insertOrUpdateAll(myQuestionFeeds);
        TagDao.insertOrUpdateAll(userFeeds);

        feeds = myQuestionFeeds;
        // Sorts in place the same list object that was just given to SessionDao.
        Collections.sort(feeds, QuestionFeed.createAtComparator);

        // Counts are cleared only after a successful parse; a failed load leaves them as they
        // were.
        UnreadManager.getInstance().clearQuestionAnswerCount(questionId);
        UnreadManager.getInstance().clearQuestionAskCount(questionId);
    }

    @Override
    protected String notifyStart() {
        return String.format("s/question/%d/answers", questionId);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.GET;
    }

    protected List<QuestionFeed> getFeeds() {
        return feeds;
    }

    @Override
    protected Object getResult() {
        return getFeeds();
    }
}
