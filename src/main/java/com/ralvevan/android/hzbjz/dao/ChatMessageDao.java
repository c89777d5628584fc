/*
 * Reads chat messages through the shared EntityDao helpers, either one message by id or a limited
 * page of one chat's messages.
 */
package com.ralvevan.android.hzbjz.dao;

import com.ralvevan.android.hzbjz.entity.ChatMessage;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.Collections;
import java.util.List;

public class ChatMessageDao extends EntityDao {

    public static ChatMessage getChatMessageById(long id) {
        return getEntityById(ChatMessage.class, id);
    }

    /**
     * The query keeps the limit rows with the latest createAt, since orderBy with true sorts
     * descending. The Collections.sort then reorders that page by ChatMessage.createAtComparator.
     */
    public static List<ChatMessage> listChatMessages(long chatId, int limit) {
        List<ChatMessage> messages = getAll(
                Selector.from(ChatMessage.class)
                        .where("chatId", "=", chatId)
                        .limit(limit)
                        .orderBy("createAt", true)
        );
        Collections.sort(messages, ChatMessage.createAtComparator);
        return messages;
    }

}
