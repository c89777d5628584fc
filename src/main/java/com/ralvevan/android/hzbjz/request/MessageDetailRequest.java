/*
 * Loads a single message with a GET to "s/message/{messageId}" and stores it together with its
 * embedded comments. Before saving, it fetches synchronously, through UserFetchRequest, the ids of
 * the author, of every user who loved or joined the message and of every comment author. The users
 * are therefore requested before the message is written, and the parsed message is what getResult
 * returns.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.MessageCommentDao;
import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.entity.MessageComment;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MessageDetailRequest extends JsonProtocol {

    private Message message;
    private long    messageId;

    @Override
    protected Object getResult() {
        return getData();
    }

    public MessageDetailRequest(long messageId, AsyncCallbackTask.TaskCallback<Message> callback) {
        super(callback);
        this.messageId = messageId;
    }

    protected Message getData() {
        return message;
    }

    @Override
    protected void onJsonSuccess(JSONObject json) {
        JSONObject      dataJson = json.optJSONObject("data");
        // A set, so a user who wrote the message and also loved it is requested only once.
        Set<Long>       userIds  = new HashSet<>();
        Message         message  = null;
        List<MessageComment> commentList = new ArrayList<>();

        message = Message.fromJSON(dataJson);

        userIds.add(message.userId);

        // loves and participants are added unconditionally, so Message.fromJSON has to provide
        // non-null lists for them.
        userIds.addAll(message.loves);
        userIds.addAll(message.participants);

        // Comments are optional; when present, they are copied into commentList for saving and
        // their authors are collected.
        if (message.comments != null) {
            commentList.addAll(message.comments);
            for (MessageComment comment : commentList) {
                userIds.add(comment.userId);
            }
        }
        try {
            // Synchronous, on the calling thread; AllUsersFetchedException is ignored, so saving
            // continues.
            UserFetchRequest.newInstance(userIds, null).executeSync();
        } catch (UserFetchRequest.AllUsersFetchedException e) {
        }

        MessageDao.insertOrUpdate(message);
        // Comment rows are written only when there is at least one comment.
        if (commentList.size() > 0) {
            MessageCommentDao.insertOrUpdateAll(commentList);
        }
        this.message = message;
    }

    @Override
    protected void addParams(Map params) {
    }

    @Override
    protected String notifyStart() {
        return String.format("s/message/%d", messageId);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.GET;
    }
}
