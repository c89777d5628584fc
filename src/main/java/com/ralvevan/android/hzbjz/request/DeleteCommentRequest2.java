/*
 * Deletes one comment with an HTTP DELETE to "s/message/{messageId}/comment/{commentId}". Once the
 * server answers, handleResult mirrors the change locally: the comment row is removed and the
 * parent message's comment count drops by one. The listener receives the comment id.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.MessageCommentDao;
import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.entity.MessageComment;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.request.base.StringProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

public class DeleteCommentRequest2 extends StringProtocol {

    private long messageId;
    private long commentId;

    @Override
    protected Object getResult() {
        return getData();
    }

    public DeleteCommentRequest2(long messageId, long commentId, ResultListener<Long> listener) {
        super(listener);
        this.messageId = messageId;
        this.commentId = commentId;
    }

    @Override
    protected void handleResult(com.lidroid.xutils.http.ResponseInfo responseInfo) throws ApiException {
        // A bare entity carrying only the id is passed to the DAO delete, without loading the
        // stored comment first.
        MessageComment comment = new MessageComment();
        comment._id = commentId;
        MessageCommentDao.delete(comment);

        Message message = MessageDao.getEntityById(Message.class, messageId);
        // A message that is not in the local store is left alone; otherwise commentCount is
        // decremented, for example from 3 to 2, and saved back.
        if (message != null) {
            message.commentCount--;
            MessageDao.insertOrUpdate(message);
        }
    }

    @Override
    protected String notifyStart() {
        return String.format("s/message/%d/comment/%d", messageId, commentId);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.DELETE;
    }

    /**
     * Returns the id given to the constructor, so the listener gets the deleted id although the
     * response body is never read.
     */
    protected Long getData() {
        return commentId;
    }
}
