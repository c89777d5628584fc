/*
 * Sends one action on a chat: applying to join it, or accepting or rejecting a given user's
 * application. The private constructors and the factories fix the type. notifyStart builds the
 * path from chatId and, for accept and reject, from userId too, and every action is a POST. Only
 * an accepted application returns a chat, which is parsed and saved before getResult hands it
 * back.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.HelperDao;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

import org.json.JSONObject;

public class ChatActionRequest extends JsonProtocol {
    private static final int TYPE_APPLY = 0;
    private static final int TYPE_ACCEPT = 1;
    private static final int TYPE_REJECT = 2;

    private long chatId;
    private long userId;
    /**
     * One of TYPE_APPLY, TYPE_ACCEPT or TYPE_REJECT; set only by the factories.
     */
    private int type;
    private Chat chat;

    private ChatActionRequest(long chatId, ValueListener<Chat> listener) {
        super(listener);
        this.chatId = chatId;
    }

    private ChatActionRequest(long chatId, long userId, ValueListener<Chat> listener) {
        super(listener);
        this.chatId = chatId;
        this.userId = userId;
    }

    public static final ChatActionRequest createApplyRequest(long chatId, ValueListener<Chat> listener) {
        ChatActionRequest request = new ChatActionRequest(chatId, listener);
        request.type = TYPE_APPLY;
        return request;
    }

    public static final ChatActionRequest createAcceptRequest(long chatId, long userId, ValueListener<Chat> listener) {
        ChatActionRequest request = new ChatActionRequest(chatId, userId, listener);
        request.type = TYPE_ACCEPT;
        return request;
    }

    public static final ChatActionRequest createRejectRequest(long chatId, long userId, ValueListener<Chat> listener) {
        ChatActionRequest request = new ChatActionRequest(chatId, userId, listener);
        request.type = TYPE_REJECT;
        return request;
    }

    @Override
    protected void addParams(Map url) {
    }

    @Override
    protected void onJsonSuccess(JSONObject json) {
        // Apply and reject leave chat null, so their result is null; only accept parses the data
        // object and stores it through HelperDao.
        if (type == TYPE_ACCEPT) {
            JSONObject dataJson = json.optJSONObject("data");
            Chat chat = Chat.fromJSON(dataJson);

            HelperDao.insertOrUpdate(chat);
            this.chat = chat;
        }
    }

    @Override
    protected String notifyStart() {
        String url;
        switch (type) {
            case TYPE_APPLY:
                url = String.format("s/chat/%d/apply", chatId);
                break;

            case TYPE_ACCEPT:
                // For chatId 7 and userId 42 this gives s/chat/7/accept/user/42.
                url = String.format("s/chat/%d/accept/user/%d", chatId, userId);
                break;

            case TYPE_REJECT:
                url = String.format("s/chat/%d/reject/user/%d", chatId, userId);
                break;

            // Not reached through the factories, which always set one of the three types; it
            // guards any other value.
            default:
                throw new IllegalStateException("bad type");
        }
        return url;
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }

    @Override
    protected Object getResult() {
        return getChat();
    }

    protected Chat getChat() {
        return chat;
    }

}
