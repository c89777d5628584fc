/*
 * Sends a text, voice or image message either to a chat or directly to a user. The private
 * constructor picks the target from chatId: -1 means a user message posted to
 * "s/user/<userId>/message", and any other value means a chat message posted to
 * "s/chat/<chatId>/message". Each factory sets mediaType and the fields that type needs, and
 * addParams turns them into form fields. A chat send returns a message, which is written into the
 * cached chat as its last message. A user send returns a whole chat, which is stored and added to
 * the chat-id list.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.entity.ChatId;
import com.ralvevan.android.hzbjz.entity.ChatMessage;
import com.ralvevan.android.hzbjz.dao.ChatMessageDao;
import com.ralvevan.android.hzbjz.dao.HelperDao;
import com.ralvevan.android.hzbjz.dao.IdDao;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.Map;

import org.json.JSONObject;

public class MessageSendRequest extends JsonProtocol {
	
	private static final int TARGET_CHAT = 0;		// 发送群消息
	private static final int TARGET_USER = 1;		// 发送个人消息
	
	private int target;
	private long chatId;
	private long userId;
	private Chat chat;
	/**
	 * The values are 0 for text, 1 for voice and 2 for image. addParams throws
	 * IllegalStateException for any other value.
	 */
	private int mediaType;
	private String content;
	private String midImage;
	private String thumbnailImage;
	private int width;
	private int height;
	private int voiceLength;

	@Override
	protected Object getResult() {
		return createHttpClient();
	}

	private MessageSendRequest(long chatId, long userId, ValueListener<Chat> listener) {
		super(listener);
		// Only -1 selects the user target. For example, chatId 0 still posts to
		// "s/chat/0/message".
		if (chatId == -1) {
			target = TARGET_USER;
		} else {
			target = TARGET_CHAT;
		}
		this.chatId = chatId;
		this.userId = userId;
	}
	
	/**
	 * 创建文字消息请求
	 * @param chatId 群 id (-1 代表发送个人消息)
	 * @param userId 个人 id
	 * @param content 文字内容
	 * @param listener 结果回调
	 * @return
	 */
	public final static MessageSendRequest createTextRequest(long chatId, long userId, String content, ValueListener<Chat> listener) {
		MessageSendRequest request = new MessageSendRequest(chatId, userId, listener);
		request.mediaType = 0;
		request.content = content;
		return request;
	}
	
	/**
	 * 创建图片消息请求
	 * @param chatId 群 id
	 * @param userId 个人 id
	 * @param content 消息内容
	 * @param midImage 中号图片
	 * @param thumbnailImage 缩略图
	 * @param width 图片宽
	 * @param height 图片高
	 * @param listener 结果回调
	 * @return
	 */
	public final static MessageSendRequest createImageRequest(long chatId, long userId, String content, String midImage, String thumbnailImage, int width, int height, ValueListener<Chat> listener) {
		MessageSendRequest request = new MessageSendRequest(chatId, userId, listener);
		request.mediaType = 2;
		request.content = content;
		request.midImage = midImage;
		request.thumbnailImage = thumbnailImage;
		request.width = width;
		request.height = height;
		return request;
	}
	
	/**
	 * 创建语音消息请求
	 * @param chatId 群 id
	 * @param userId 个人 id
	 * @param content 消息内容
	 * @param voiceLength 语音长度
	 * @param listener 结果回调
	 * @return
	 */
	public final static MessageSendRequest createVoiceRequest(long chatId, long userId, String content, int voiceLength, ValueListener<Chat> listener) {
		MessageSendRequest request = new MessageSendRequest(chatId, userId, listener);
		request.mediaType = 1;
		request.content = content;
		request.voiceLength = voiceLength;
		return request;
	}

	@Override
	protected void addParams(Map param) {
		// content is sent for every media type, together with the type-specific fields below.
		param.put("type", String.valueOf(mediaType));
		param.put("content", content);
		switch (mediaType) {
		case 0:
			break;
		case 1:
			param.put("voiceLength", String.valueOf(voiceLength));
			break;
		case 2:
			param.put("midImage", midImage);
			param.put("thumbnailImage", thumbnailImage);
			// Width and height go as decimal strings, for example 640 becomes "640".
			param.put("width", String.valueOf(width));
			param.put("height", String.valueOf(height));
			break;
		default:
			throw new IllegalStateException("bad media type");
		}
	}

	@Override
	protected void onJsonSuccess(JSONObject object) {
		if (target == TARGET_CHAT) {
			JSONObject dataObj = object.optJSONObject("data");
			ChatMessage message = ChatMessage.fromJSON(dataObj);
			ChatMessageDao.insertOrUpdate(message);
			
			// 修改 Chat 对象（lastMessage）
			Chat chat = HelperDao.getEntityById(Chat.class, chatId);
			if (chat != null) {
				// Setting both the id and the object keeps the stored last-message reference and
				// the in-memory chat in step.
				chat.lastMessageId = message._id;
				chat.lastMessage = message;
				HelperDao.insertOrUpdate(chat);
			}
			
			this.chat = chat;
		} else {
			JSONObject dataObj = object.optJSONObject("data");
			Chat chat = Chat.fromJSON(dataObj);
			HelperDao.insertOrUpdate(chat);
			
			// The returned chat's id joins the stored chat-id list that ChatListRequest rebuilds
			// for the my-chats list.
			IdDao.insertId(ChatId.class, chat._id);
			
			if (chat.lastMessage != null) {
				ChatMessageDao.insertOrUpdate(chat.lastMessage);
			}

			this.chat = chat;
		}
	}

	@Override
	protected String notifyStart() {
		// For example, chatId 12 gives "s/chat/12/message", and chatId -1 with userId 5 gives
		// "s/user/5/message".
		return target == TARGET_CHAT ? String.format("s/chat/%d/message", chatId) : String.format("s/user/%d/message", userId);
	}

	@Override
	protected HttpMethod notifyCancelled() {
		return HttpMethod.POST;
	}
	
	protected Chat createHttpClient() {
		return chat;
	}

}
