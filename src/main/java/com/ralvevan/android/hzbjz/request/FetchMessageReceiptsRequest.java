/*
 * Refreshes the receipt list of a locally stored message. The data array from the receipt path is
 * written into the Message as a string, and the users named in its receipts are fetched
 * synchronously. The updated Message is then saved through MessageDao and returned by getResult.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches receipt information for a message.
 *
 */
public class FetchMessageReceiptsRequest extends JsonProtocol {

    private Message message;
    private long messageId;

    public FetchMessageReceiptsRequest(long messageId, AsyncCallbackTask.TaskCallback<Message> callback) {
        super(callback);

        this.messageId = messageId;
    }

    @Override
    protected String notifyStart() {
        return String.format("s/message/%d/receipt", messageId);
    }

    @Override
    protected void onJsonSuccess(JSONObject json) {
        JSONArray jArr = json.optJSONArray("data");
        Message oldMessage = MessageDao.getEntityById(Message.class, messageId);
        // receipts is read below only after setReceiptsString has been given the server's array.
        oldMessage.setReceiptsString(jArr.toString());

        Set<Long> userIds = new HashSet<Long>();
        userIds.addAll(oldMessage.receipts);
        // A fetch ending in AllUsersFetchedException is ignored, so the message is still saved and
        // returned.
        try {
            UserFetchRequest.newInstance(userIds, null).executeSync();
        } catch (UserFetchRequest.AllUsersFetchedException e) {
            // ignore...
        }

        MessageDao.insertOrUpdate(oldMessage);
        this.message = oldMessage;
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
     * Holds null until onJsonSuccess runs.
     */
    protected Message createHttpClient() {
        return message;
    }

}
