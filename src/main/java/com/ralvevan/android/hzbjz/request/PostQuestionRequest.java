/*
 * Posts a new question with a coin amount and builds a Question from the reply's "data" object. It
 * then fetches that question's users synchronously, stores the question through RecordDao and
 * lowers the current account's local coin count by the amount offered. Its result type is Void.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.RecordDao;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.Question;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PostQuestionRequest extends JsonProtocol<Void> {

    private String questionText;
    private int coin;

    public PostQuestionRequest(String question, int coin, ValueListener<Void> listener){
        super(listener);
        this.coin = coin;
        this.questionText = question;
    }

    @Override
    protected void addParams(Map<String, Object> params) {
        // Coin is sent as a string, while the question text is sent as given.
        params.put("coin", String.valueOf(coin));
        params.put("question", questionText);
    }

    @Override
    protected void onJsonSuccess(JSONObject response) {
        Question q = Question.fromJSON(response.optJSONObject("data"));
        Set<Long> userIds = q.getUserIds();

        try {
            // Blocks inside this callback until the users are fetched; AllUsersFetchedException is
            // swallowed so the question is still stored.
            UserFetchRequest.newInstance(userIds, null).executeSync();
        } catch (UserFetchRequest.AllUsersFetchedException e) {

        }

        RecordDao.insertOrUpdate(q);
        // A zero-coin question skips the balance write; a 30-coin one passes -30 to
        // UserDao.updateCoin.
        if (coin != 0) {
            UserDao.updateCoin(AccountManager.getCurrentAccountId(), 0 - coin);
        }
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }

    @Override
    protected String notifyStart() {
        return "s/question";
    }
}
