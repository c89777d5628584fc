/*
 * Pins or unpins a message with POST to pin or DELETE to unpin on the message's top path. After
 * the response, the stored Message gets the matching topped flag, is saved through MessageDao and
 * is returned by getResult.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.request.base.StringProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

public class SetMessageTopRequest extends StringProtocol {

    private Message message;
    private long messageId;
    private boolean unTop;

    public SetMessageTopRequest(long messageId, boolean unTop, ResultListener<Message> listener) {
        super(listener);

        this.messageId = messageId;
        this.unTop = unTop;
    }

    @Override
    protected Object getResult() {
        return createHttpClient();
    }

    /**
     * Null before handleResult runs.
     */
    protected Message createHttpClient() {
        return message;
    }

    @Override
    protected String notifyStart() {
        return String.format("s/message/%d/top", messageId);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return unTop ? HttpRequest.HttpMethod.DELETE : HttpRequest.HttpMethod.POST;
    }

    @Override
    protected void handleResult(com.lidroid.xutils.http.ResponseInfo resp) throws ApiException {
        Message oldMessage = MessageDao.getEntityById(Message.class, messageId);
        oldMessage.setTopped(!unTop);
        MessageDao.insertOrUpdate(oldMessage);
        this.message = oldMessage;
    }

}
