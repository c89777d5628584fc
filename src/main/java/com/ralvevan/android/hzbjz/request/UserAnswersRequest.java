/*
 * Loads one user's feeds on a question with a GET to a path built from the question and user ids.
 * The reply's "data" holds the question and a "feeds" array. The question's asker is fetched
 * synchronously, then the question is stored through RecordDao and the feeds through SessionDao.
 * The feeds, sorted by creation time, become the result. When the user is the current account, the
 * question's unread ask count is cleared.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.RecordDao;
import com.ralvevan.android.hzbjz.dao.SessionDao;
import com.ralvevan.android.hzbjz.entity.Question;
import com.ralvevan.android.hzbjz.entity.QuestionFeed;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.util.UnreadManager;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAnswersRequest extends JsonProtocol {

    private List<QuestionFeed> feeds;
    private long questionId;
    private long userId;

    public UserAnswersRequest(long questionId, long userId, ValueListener<List<QuestionFeed>> listener) {
        super(listener);
        this.questionId = questionId;
        this.userId = userId;
    }

    @Override
    protected void onJsonSuccess(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        JSONObject question = data.optJSONObject("question");
        JSONArray feedsArray = data.optJSONArray("feeds");

        List<QuestionFeed> myQuestionFeeds = new ArrayList<QuestionFeed>();
        Question q = Question.fromJSON(question);

        Set<Long> userIds = new HashSet<Long>();
        // Only the asker's id goes in the set; unlike QuestionAnswersRequest, feed authors are not
        // added.
        userIds.add(q.userId);

        for (int i = 0; i < feedsArray.length(); i ++) {
            // Each element goes through optJSONObject, so a non-object element reaches
            // QuestionFeed.fromJSON as null; no element is skipped.
            myQuestionFeeds.add(QuestionFeed.fromJSON(feedsArray.optJSONObject(i)));
        }

        try {
            UserFetchRequest.newInstance(userIds, null).executeSync();
        } catch (UserFetchRequest.AllUsersFetchedException e) {
        }

        RecordDao.insertOrUpdate(q);
        SessionDao.insertOrUpdateAll(myQuestionFeeds);

        feeds = myQuestionFeeds;
        // Sorts in place the list that was just saved.
        Collections.sort(feeds, QuestionFeed.createAtComparator);

        // For user 9 the ask count is cleared only if account 9 is the current one; the answer
        // count is never touched here.
        if (AccountManager.getCurrentAccountId() == userId) {
            UnreadManager.getInstance().clearQuestionAskCount(questionId);
        }
    }

    @Override
    protected String notifyStart() {
        // Question 5 and user 9 give s/question/5/user/9/answers.
        return String.format("s/question/%d/user/%d/answers", questionId, userId);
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
