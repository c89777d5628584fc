/*
 * Creates a chat on the server with a POST to "s/chat" and caches the chat the server returns. One
 * constructor builds a member chat (type 2) from a set of user ids, and the other builds a named
 * chat with an icon (type 10). addParams chooses the form fields from that type. onJsonSuccess
 * stores the chat, its last message and its id, then keeps the chat so getResult can return it
 * through createHttpClient.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.entity.ChatId;
import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.dao.ChatMessageDao;
import com.ralvevan.android.hzbjz.dao.HelperDao;
import com.ralvevan.android.hzbjz.dao.IdDao;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ChatCreateRequest extends JsonProtocol {
	
	private int type;
	private Set<Long> userIds;
	private String name;
	private Image icon;
	private Chat chat;

	@Override
	protected Object getResult() {
		return createHttpClient();
	}

	public ChatCreateRequest(Set<Long> userIds, ValueListener<Chat> listener) {
		super(listener);
		this.type = 2;
		this.userIds = userIds;
	}
	
	public ChatCreateRequest(String name, Image icon, ValueListener<Chat> listener) {
		super(listener);
		this.type = 10;
		this.name = name;
		this.icon = icon;
	}

	@Override
	protected void addParams(Map param) {
		param.put("type", String.valueOf(type));
		// Type 2 sends only the user id set. Every other type, here only 10, reads the icon's
		// URLs, so the icon must be non-null for type 10.
		if (type == 2) {
			param.put("userId", userIds);
		} else {
			param.put("name", name);
			param.put("icon", icon.getUrl(0));
			param.put("thumbnailIcon", icon.getUrl(2));
		}
	}

	@Override
	protected void onJsonSuccess(JSONObject object) {
		JSONObject dataObj = object.optJSONObject("data");
		Chat chat = Chat.fromJSON(dataObj);
		HelperDao.insertOrUpdate(chat);
		
		if (chat.lastMessage != null) {
			ChatMessageDao.insertOrUpdate(chat.lastMessage);
		}
		
		// Adding the id to the ChatId table puts the new chat in the stored chat-id list that
		// ChatListRequest rebuilds for the my-chats list.
		IdDao.insertId(ChatId.class, chat._id);

		this.chat = chat;
	}

	@Override
	protected String notifyStart() {
		return "s/chat";
	}

	@Override
	protected HttpMethod notifyCancelled() {
		return HttpMethod.POST;
	}
	
	protected Chat createHttpClient() {
		return chat;
	}

}
