/*
 * Deletes a message with an HTTP DELETE to "s/message/{messageId}". After the server responds,
 * handleResult removes the message's id from both stored id lists, MessageIdHome and MessageIdMe,
 * so neither feed built from them shows it.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.IdDao;
import com.ralvevan.android.hzbjz.entity.MessageIdHome;
import com.ralvevan.android.hzbjz.entity.MessageIdMe;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.request.base.StringProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

public class DeleteMessageRequest extends StringProtocol {

    private long messageId;

    public DeleteMessageRequest(long messageId, ResultListener listener) {
        super(listener);
        this.messageId = messageId;
    }

    @Override
    protected void handleResult(com.lidroid.xutils.http.ResponseInfo responseInfo) throws ApiException {
        // Both lists are cleared because the same message id can be stored in the home list and in
        // the user's own list.
        IdDao.removeId(MessageIdHome.class, messageId);
        IdDao.removeId(MessageIdMe.class, messageId);
    }

    @Override
    protected String notifyStart() {
        return String.format("s/message/%d", messageId);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.DELETE;
    }
}
