/*
 * Joins a message with a POST to "s/message/{messageId}/join". The response "data" array is the
 * new participant list. It is written onto the locally stored Message, the participants' user
 * records are fetched synchronously, and the updated message is saved and handed to the callback.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinMessageRequest extends JsonProtocol {

    private long messageId;
    private Message message;

    @Override
    protected Object getResult() {
        return getData();
    }

    public JoinMessageRequest(long messageId, AsyncCallbackTask.TaskCallback<Message> callback) {
        super(callback);
        this.messageId = messageId;
    }

    @Override protected void onJsonSuccess(JSONObject json) {
        JSONArray  dataJson    = json.optJSONArray("data");
        // The message is read from MessageDao, so it must already be stored locally when this
        // request succeeds.
        Message    message     = MessageDao.getEntityById(Message.class, messageId);
        // The raw array string is set first; message.participants is read only after this call.
        message.setParticipantString(dataJson.toString());
        Set<Long>  userIds = new HashSet<Long>();
        userIds.addAll(message.participants);
        // executeSync runs the user fetch on the current thread, so the message is saved only
        // after the fetch ends. AllUsersFetchedException is ignored, so the save still happens.
        try {
            UserFetchRequest.newInstance(userIds, null).executeSync();
        } catch (UserFetchRequest.AllUsersFetchedException e) {
        }
        MessageDao.insertOrUpdate(message);
        this.message = message;
    }

    @Override protected String notifyStart() {
        return String.format("s/message/%d/join", messageId);
    }

    @Override protected HttpMethod notifyCancelled() {
        return HttpMethod.POST;
    }

    protected Message getData() {
        return message;
    }
}
