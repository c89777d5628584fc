/*
 * POSTs to "s/message/<id>/favorite" and applies the reply locally. The returned data array is
 * stored as the message's favorite string and the message is saved. The message id, paired with
 * its createAt value, is then inserted into the MessageIdMe id list.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.dao.MessageIdDao;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.entity.MessageId;
import com.ralvevan.android.hzbjz.entity.MessageIdMe;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteMessageRequest extends JsonProtocol {
    private long messageId;

    public FavoriteMessageRequest(long messageId, AsyncCallbackTask.TaskCallback callback) {
        super(callback);
        this.messageId = messageId;
    }

    @Override
    protected void onJsonSuccess(JSONObject jsonObject) {
        // The whole array is kept as its JSON text rather than parsed into objects.
        JSONArray big = jsonObject.optJSONArray("data");
        Message message = MessageDao.getEntityById(Message.class, messageId);
        message.setFavoriteString(big.toString());
        MessageDao.insertOrUpdate(message);

        // A one-element list is built because insertIds takes a list of ids.
        List<MessageId> list = new ArrayList<>();
        MessageId me = new MessageIdMe(messageId, message.createAt);
        list.add(me);
        MessageIdDao.insertIds(MessageIdMe.class, list);
    }

    @Override
    protected String notifyStart() {
        return String.format("s/message/%d/favorite", messageId);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }
}
