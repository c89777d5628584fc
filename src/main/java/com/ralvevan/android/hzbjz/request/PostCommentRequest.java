/*
 * Posts a comment with a POST to "s/message/{messageId}/comment", sending the text as "text". The
 * server's "data" object is parsed into the created MessageComment, which is saved locally,
 * counted in the statistics and handed to the callback. The parent message's stored comment count
 * is raised by one.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.MessageCommentDao;
import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.entity.MessageComment;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.util.StatsManager;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

import org.json.JSONObject;

public class PostCommentRequest extends JsonProtocol {

    private long messageId;
    private String text;
    private MessageComment comment;

    @Override
    protected Object getResult() {
        return getData();
    }

    public PostCommentRequest(long messageId, String text, AsyncCallbackTask.TaskCallback<MessageComment> callback) {
        super(callback);
        this.messageId = messageId;
        this.text = text;
    }

    protected MessageComment getData() {
        return comment;
    }

    @Override protected void onJsonSuccess(JSONObject json) {
        JSONObject dataJson = json.optJSONObject("data");
        // The saved comment is built from the server response, not from the sent text, so it
        // carries whatever id and fields the server returns.
        MessageComment result = MessageComment.fromJSON(dataJson);

        MessageCommentDao.insertOrUpdate(result);

        Message message = MessageDao.getEntityById(Message.class, messageId);
        // If the message is not cached, only the comment is saved; otherwise commentCount goes up,
        // for example from 4 to 5.
        if (message != null) {
            message.commentCount++;
            MessageDao.insertOrUpdate(message);
        }

        // Counted once for every successful post.
        StatsManager.getInstance().incMessageComment();

        this.comment = result;
    }

    @Override protected void addParams(Map params) {
        params.put("text", text);
    }

    @Override protected String notifyStart() {
        return String.format("s/message/%d/comment", messageId);
    }

    @Override protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }
}
