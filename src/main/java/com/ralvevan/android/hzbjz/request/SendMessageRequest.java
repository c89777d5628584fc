/*
 * Posts a new message to a class and ties it to a local draft. The type, top and SMS flags and any
 * text, attachments and date go as parameters. The returned Message replaces draft draftId through
 * MessageDao. If that update reports failure, the message just created is deleted on the server
 * with a DeleteMessageRequest.
 */
package com.ralvevan.android.hzbjz.request;

import android.text.TextUtils;

import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

import org.json.JSONObject;

public class SendMessageRequest extends JsonProtocol<Void> {

    private final long draftId;
    private final int messageType;
    private final boolean topped;
    private final boolean sendSms;
    private final String text;
    private final long classId;
    private final String attachments;
    private final long messageDate;

    public SendMessageRequest(long draftId, int messageType, boolean topped, boolean sendSms, long classId, String text,
                              String attachments, long timestamp,
                              ValueListener<Void> listener) {
        super(listener);

        this.messageType = messageType;
        this.topped = topped;
        this.sendSms = sendSms;
        this.classId = classId;
        this.text = text;
        this.attachments = attachments;
        this.messageDate = timestamp;
        this.draftId = draftId;
    }

    @Override
    protected String notifyStart() {
        return String.format("s/class/%d/message", classId);
    }

    @Override
    protected void addParams(Map<String, Object> bo) {
        bo.put("type", messageType);
        // Booleans go as 1 or 0; for example, topped true and sendSms false send top=1 and
        // sendsms=0.
        bo.put("top", topped ? 1 : 0);
        bo.put("sendsms", sendSms ? 1 : 0);
        if ( !TextUtils.isEmpty(text) ) {
            bo.put("text", text);
        }
        // Empty or null text and attachments are left out entirely rather than sent as empty
        // strings.
        if ( !TextUtils.isEmpty(attachments) ) {
            bo.put("attachments", attachments);
        }
        // A timestamp of 0 or less omits message_date.
        if (messageDate > 0) {
            bo.put("message_date", messageDate);
        }
    }

    @Override
    protected void onJsonSuccess(JSONObject json) {
        JSONObject jObj = json.optJSONObject("data");
        Message msg = Message.fromJSON(jObj);
        boolean result = MessageDao.updateDraftWithNewMessage(draftId, msg);
        // The delete result and any ApiException from it are discarded, and onJsonSuccess returns
        // normally either way.
        if ( !result ) {
            try {
                new DeleteMessageRequest(msg._id, null).execute();
            } catch (ApiException e) {
                // We tried..., ignore this
            }
        }
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }

}
