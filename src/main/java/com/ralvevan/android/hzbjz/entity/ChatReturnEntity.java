/*
 * Converts a ChatMessage into a plain object whose public fields fastjson serialises by name, with
 * id written under the key _id.
 */
package com.ralvevan.android.hzbjz.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat message in its server JSON form (keys read by ChatMessage.fromJSON), serialised with
 * fastjson as the content of a websocket "say".
 */
public class ChatReturnEntity {
    @JSONField(name = "_id")
    public long id;
    public long user;
    public long chatId;
    public long createAt;
    public int mediaType;
    public int type;
    public String content;
    public JSONObject image;
    public int voiceLength;
    public List<Long> relatedUsers;
    public String thumbUrl;
    public String username;

    public static ChatReturnEntity getChatReturnEntityFromChatMessage(ChatMessage message) {
        ChatReturnEntity entity = new ChatReturnEntity();
        entity.id = message._id;
        entity.user = message.userId;
        entity.chatId = message.chatId;
        // A missing time is sent as 0 rather than null.
        entity.createAt = message.createAt == null ? 0 : message.createAt.getTimeInMillis();
        entity.mediaType = message.mediaType;
        entity.type = message.type;
        entity.content = message.content;
        // The image is parsed from its JSON string into a JSONObject, so it serialises as a nested
        // object rather than a quoted string.
        entity.image = JSON.parseObject(message.getImageString());
        entity.voiceLength = message.voiceLength;
        // Copies the list, so later edits to the message do not change the entity; a null list
        // throws here.
        entity.relatedUsers = new ArrayList<>(message.relatedUsers);
        entity.thumbUrl = message.thumbUrl;
        entity.username = message.username;
        return entity;
    }
}
