/*
 * Adds members to a chat, removes members, or makes the current user quit it. The constructors are
 * private, so a static factory builds each request and sets its type. Add and remove send the user
 * id set to "s/chat/<id>/member", by POST and DELETE respectively. Quit posts to
 * "s/chat/<id>/quit" with no parameters. The chat the server returns is stored, and for a quit its
 * id is also removed from the stored chat-id list. getType exposes the action so code holding a
 * finished request can tell which one it was.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.entity.ChatId;
import com.ralvevan.android.hzbjz.dao.HelperDao;
import com.ralvevan.android.hzbjz.dao.IdDao;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ChatMemberRequest extends JsonProtocol {

	public static final int TYPE_ADD = 0;		// 邀请群成员
	public static final int TYPE_REMOVE = 1;	// 删除群成员
	public static final int TYPE_QUIT = 2;		// 退出群
	
	/**
	 * The id goes into the path, not the form parameters. For example, chatId 42 with TYPE_ADD
	 * gives "s/chat/42/member".
	 */
	private long chatId;
	private Set<Long> userIds;
	private int type;
	private Chat chat;

	@Override
	protected Object getResult() {
		return createHttpClient();
	}
	
	private ChatMemberRequest(long chatId, Set<Long> userIds, ValueListener<Chat> listener) {
		super(listener);
		this.chatId = chatId;
		this.userIds = userIds;
	}
	
	/**
	 * A quit needs no user ids, so userIds stays null here, and addParams never reads it for
	 * TYPE_QUIT.
	 */
	private ChatMemberRequest(long chatId, ValueListener<Chat> listener) {
		super(listener);
		this.chatId = chatId;
	}
	
	/**
	 * 创建邀请群成员请求
	 * @param chatId 群 id
	 * @param userIds 被邀请加入群的成员 id 集合
	 * @param listener 结果回调
	 * @return
	 */
	public final static ChatMemberRequest createAddRequest(long chatId, Set<Long> userIds, ValueListener<Chat> listener) {
		ChatMemberRequest request = new ChatMemberRequest(chatId, userIds, listener);
		request.type = TYPE_ADD;
		return request;
	}
	
	/**
	 * 创建删除群成员请求
	 * @param chatId 群 id
	 * @param userIds 被删除的成员 id
	 * @param listener 结果回调
	 * @return
	 */
	public final static ChatMemberRequest createRemoveRequest(long chatId, Set<Long> userIds, ValueListener<Chat> listener) {
		ChatMemberRequest request = new ChatMemberRequest(chatId, userIds, listener);
		request.type = TYPE_REMOVE;
		return request;
	}
	
	/**
	 * 创建退出群请求
	 * @param chatId 群 id
	 * @param listener 结果回调
	 * @return
	 */
	public final static ChatMemberRequest createQuitRequest(long chatId, ValueListener<Chat> listener) {
		ChatMemberRequest request = new ChatMemberRequest(chatId, listener);
		request.type = TYPE_QUIT;
		return request;
	}
	
	public int getType() {
		return type;
	}
	
	@Override
	protected void addParams(Map params) {
		if (type != TYPE_QUIT) {
			params.put("userId", userIds);
		}
	}

	@Override
	protected void onJsonSuccess(JSONObject object) {
		JSONObject dataObj = object.optJSONObject("data");
		Chat chat = Chat.fromJSON(dataObj);
		HelperDao.insertOrUpdate(chat);
		
		// The chat is still saved after a quit. Only its ChatId entry is removed, so it leaves the
		// stored id list while its stored chat row remains.
		if (type == TYPE_QUIT) {
			IdDao.removeId(ChatId.class, chatId);
		}
		
		this.chat = chat;
	}

	@Override
	protected String notifyStart() {
		switch (type) {
		case TYPE_ADD:
		case TYPE_REMOVE:
			return String.format("s/chat/%s/member", chatId);
		case TYPE_QUIT:
			return String.format("s/chat/%s/quit", chatId);
		}
		throw new IllegalStateException("bad type");
	}

	@Override
	protected HttpMethod notifyCancelled() {
		// Add and remove share one path and differ only by method: POST for add, DELETE for
		// remove.
		switch (type) {
		case TYPE_ADD:
		case TYPE_QUIT:
			return HttpMethod.POST;
		case TYPE_REMOVE:
			return HttpMethod.DELETE;
		}
		throw new IllegalStateException("bad type");
	}
	
	protected Chat createHttpClient() {
		return chat;
	}

}
