/*
 * Sends a DELETE for one comment on a complaining and mirrors it locally. handleResult removes the
 * cached comment, decrements the parent complaining's commentCount and saves the complaining. The
 * removed comment is kept in deletedComment and returned by getResult through createHttpClient, so
 * the result stays null until handleResult has run.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.ComplainingCommentDao;
import com.ralvevan.android.hzbjz.dao.GroupDao;
import com.ralvevan.android.hzbjz.entity.Complaining;
import com.ralvevan.android.hzbjz.entity.ComplainingComment;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.request.base.StringProtocol;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

public class DeleteCommentRequest extends StringProtocol {
    private long complainingId;
    private long commentId;
    private ComplainingComment deletedComment;

    @Override
    protected Object getResult() {
        return createHttpClient();
    }

    public DeleteCommentRequest(long complainingId, long commentId,
                                ResultListener<ComplainingComment> listener) {
        super(listener);
        this.complainingId = complainingId;
        this.commentId = commentId;
    }

    @Override
    protected void handleResult(ResponseInfo responseStringResponseInfo) throws ApiException {
        // Reads the comment before deleting it, so the same object can be returned as the result.
        ComplainingComment comment = ComplainingCommentDao.getEntityById(
                ComplainingComment.class, commentId);
        ComplainingCommentDao.delete(comment);

        Complaining complaining = GroupDao.getEntityById(Complaining.class, complainingId);
        // Decrementing keeps the cached count in step with the deletion without refetching the
        // complaining.
        complaining.commentCount--;
        GroupDao.insertOrUpdate(complaining);
        deletedComment = comment;
    }

    @Override
    protected String notifyStart() {
        // Both ids go into the path; for example, complaining 7 and comment 12 give
        // "s/complaining/7/comment/12".
        return String.format("s/complaining/%d/comment/%d", complainingId, commentId);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.DELETE;
    }

    protected ComplainingComment createHttpClient() {
        return deletedComment;
    }
}
