/*
 * Adds or withdraws a like on a message. It sends a POST to "s/message/{messageId}/love" when
 * cancel is false and a DELETE when cancel is true. In both cases the response "data" array
 * replaces the stored message's love list, the users in it are fetched synchronously, and the
 * saved message goes to the callback.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.util.StatsManager;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoveMessageRequest extends JsonProtocol {

    private long messageId;
    /**
     * When true, the like is withdrawn; this flag chooses the HTTP method and whether the like
     * statistic is counted.
     */
    private boolean cancel;
    private Message message;

    @Override
    protected Object getResult() {
        return getData();
    }

    public LoveMessageRequest(long messageId, boolean cancel, AsyncCallbackTask.TaskCallback<Message> callback) {
        super(callback);
        this.messageId = messageId;
        this.cancel = cancel;
    }

    @Override protected void onJsonSuccess(JSONObject json) {
        JSONArray  dataJson    = json.optJSONArray("data");
        // Read from the local store, so the message must already be cached.
        Message    message     = MessageDao.getEntityById(Message.class, messageId);
        message.setLoveString(dataJson.toString());
        Set<Long>  userIds = new HashSet<Long>();
        userIds.addAll(message.loves);
        // Runs on the calling thread before the save; AllUsersFetchedException is swallowed, so
        // the message is stored either way.
        try {
            UserFetchRequest.newInstance(userIds, null).executeSync();
        } catch (UserFetchRequest.AllUsersFetchedException e) {
        }
        MessageDao.insertOrUpdate(message);

        // Only a new like increments the counter; withdrawing a like does not decrement it.
        if (!cancel) {
            StatsManager.getInstance().incMessageLove();
        }

        this.message = message;
    }

    @Override protected String notifyStart() {
        return String.format("s/message/%d/love", messageId);
    }

    @Override protected HttpRequest.HttpMethod notifyCancelled() {
        return cancel ? HttpRequest.HttpMethod.DELETE : HttpRequest.HttpMethod.POST;
    }

    protected Message getData() {
        return message;
    }
}
