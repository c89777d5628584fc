/*
 * Loads one chat's messages with GET, saves them through ChatMessageDao and returns them ordered
 * by ChatMessage.createAtComparator. Each call of onJsonSuccess replaces the list that getResult
 * returns.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.ChatMessageDao;
import com.ralvevan.android.hzbjz.entity.ChatMessage;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取Chat消息请求。
 */
public class ChatMessagesRequest extends JsonProtocol {
    private long chatId;
    private long rangeStart;
    private long rangeEnd;
    private List<ChatMessage> messages;

    public ChatMessagesRequest(long chatId, long rangeStart, long rangeEnd, ValueListener<List<ChatMessage>> listener) {
        super(listener);
        this.chatId = chatId;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    @Override
    protected void addParams(Map url) {
    }

    @Override
    protected void onJsonSuccess(JSONObject json) {
        JSONArray messagesJson = json.optJSONArray("data");
        // Logs the whole raw response at debug level before parsing.
        com.lidroid.xutils.util.LogUtils.d(json.toString());
        List<ChatMessage> messages = new ArrayList<>();
        // Entries that are not JSON objects are skipped.
        for (int i = 0; i < messagesJson.length(); i++) {
            JSONObject messageJson = messagesJson.optJSONObject(i);
            if (messageJson != null) {
                ChatMessage message = ChatMessage.fromJSON(messageJson);
                messages.add(message);
            }
        }

        // Saved before sorting, in the order the server sent them.
        ChatMessageDao.insertOrUpdateAll(messages);
        this.messages = messages;
        // Sorts in place the same list just stored in the field, so getMessages returns it in
        // createAtComparator order.
        Collections.sort(this.messages, ChatMessage.createAtComparator);
    }

    @Override
    protected String notifyStart() {
        // For chatId 7 this gives s/chat/7/messages.
        return String.format("s/chat/%d/messages", chatId);
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.GET;
    }

    @Override
    protected Object getResult() {
        return getMessages();
    }

    protected List<ChatMessage> getMessages() {
        return messages;
    }

}
