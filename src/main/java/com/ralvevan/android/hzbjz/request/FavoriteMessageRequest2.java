package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.dao.MessageIdDao;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.entity.MessageIdMe;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends DELETE to the message's favorite path, stores the returned array on the local message and
 * takes the message out of the user's own list.
 */
public class FavoriteMessageRequest2 extends JsonProtocol {

    private long messageId;

    public FavoriteMessageRequest2(long messageId, AsyncCallbackTask.TaskCallback callback) {
        super(callback);
        this.messageId = messageId;
    }


    @Override
    protected void onJsonSuccess(JSONObject response) {
        JSONArray data = response.optJSONArray("data");

        // The message must already exist locally; its favorite string is replaced by the whole
        // returned array serialized as JSON text.
        Message message = MessageDao.getEntityById(Message.class, messageId);
        message.setFavoriteString(data.toString());
        MessageDao.insertOrUpdate(message);

        // Takes this message out of the MessageIdMe list.
        MessageIdDao.removeId(MessageIdMe.class, messageId);
    }

    @Override
    protected String notifyStart() {
        return String.format("s/message/%d/favorite", messageId);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.DELETE;
    }
}
