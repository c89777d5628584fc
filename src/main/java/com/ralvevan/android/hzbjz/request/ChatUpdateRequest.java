/*
 * Changes one setting of an existing chat: its name, location, description or notification switch.
 * Each change is a POST to its own "s/chat/<id>/…" path. Each factory calls a private constructor
 * that fixes the type. addParams and notifyStart both switch on the type and throw
 * IllegalStateException for any unknown value. The updated chat from the server is stored locally
 * and returned through getResult.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.dao.HelperDao;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.Map;

import org.json.JSONObject;

public class ChatUpdateRequest extends JsonProtocol {
	
	private static final int TYPE_NAME = 0;
	private static final int TYPE_LOCATION = 1;
	private static final int TYPE_DESC = 2;
	private static final int TYPE_NOTIFICATION = 3;
	
	private long chatId;
	private String name;
	private String description;
	/**
	 * A constructor sets this once and nothing changes it afterwards. It selects both the field
	 * names in addParams and the path suffix in notifyStart.
	 */
	private int type;
	private double latitude;
	private double longitude;
	private String location;
	private Chat chat;
	private boolean off;

	@Override
	protected Object getResult() {
		return createHttpClient();
	}

	private ChatUpdateRequest(long chatId, String name, ValueListener<Chat> listener) {
		super(listener);
		this.type = TYPE_NAME;
		this.chatId = chatId;
		this.name = name;
	}
	
	/**
	 * Argument order is all that separates this signature from the name constructor's (long,
	 * String). Swapping the arguments at a call site picks the other constructor and so the other
	 * update type.
	 */
	private ChatUpdateRequest(String description, long chatId, ValueListener<Chat> listener) {
		super(listener);
		this.type = TYPE_DESC;
		this.chatId = chatId;
		this.description = description;
	}
	
	private ChatUpdateRequest(long chatId, double latitude, double longitude, String location, ValueListener<Chat> listener) {
		super(listener);
		this.type = TYPE_LOCATION;
		this.chatId = chatId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.location = location;
	}
	
	/**
	 * The boolean parameter is what separates this signature from the name and description
	 * constructors.
	 */
	private ChatUpdateRequest(long chatId, boolean off, ValueListener<Chat> listener) {
		super(listener);
		this.type = TYPE_NOTIFICATION;
		this.chatId = chatId;
		this.off = off;
	}
	
	/**
	 * 创建名字更新请求
	 * @param chatId 群 id
	 * @param name 新的群名字
	 * @param listener 结果回调
	 * @return
	 */
	public final static ChatUpdateRequest createNameRequest(long chatId, String name, ValueListener<Chat> listener) {
		return new ChatUpdateRequest(chatId, name, listener);
	}
	
	/**
	 * 创建描述更新请求
	 * @param chatId 群 id
	 * @param description 新的群描述
	 * @param listener 结果回调
	 * @return
	 */
	public final static ChatUpdateRequest createDescRequest(long chatId, String description, ValueListener<Chat> listener) {
		return new ChatUpdateRequest(description, chatId, listener);
	}
	
	/**
	 * 创建位置更新请求
	 * @param chatId 群 id
	 * @param latitude 新的纬度
	 * @param longitude 新的经度
	 * @param location 新的定位描述
	 * @param listener 结果回调
	 * @return
	 */
	public final static ChatUpdateRequest createLocationRequest(long chatId, double latitude, double longitude, String location, ValueListener<Chat> listener) {
		return new ChatUpdateRequest(chatId, latitude, longitude, location, listener);
	}
	
	/**
	 * 创建通知设置请求
	 * @param chatId 群 id
	 * @param off 是否关闭通知消息
	 * @param listener 结果回调
	 * @return
	 */
	public final static ChatUpdateRequest createNotificationRequest(long chatId, boolean off, ValueListener<Chat> listener) {
		return new ChatUpdateRequest(chatId, off, listener);
	}

	@Override
	protected void addParams(Map param) {
		switch (type) {
		case TYPE_NAME:
			param.put("name", name);
			break;
		case TYPE_DESC:
			param.put("description", description);
			break;
		case TYPE_LOCATION:
			// Coordinates go as the strings String.valueOf produces, for example 31.2 becomes
			// "31.2". The location text is sent alongside them.
			param.put("lat", String.valueOf(latitude));
			param.put("long", String.valueOf(longitude));
			param.put("location", location);
			break;
		case TYPE_NOTIFICATION:
			// Sent as "1" to turn notifications off and "0" to leave them on.
			param.put("off", off ? "1" : "0");
			break;
		default:
			throw new IllegalStateException("bad type");
		}
	}

	@Override
	protected void onJsonSuccess(JSONObject object) {
		JSONObject dataObj = object.optJSONObject("data");
		Chat chat = Chat.fromJSON(dataObj);
		HelperDao.insertOrUpdate(chat);
		
		this.chat = chat;
	}

	@Override
	protected String notifyStart() {
		switch (type) {
		case TYPE_NAME:
			// chatId is formatted with %s, which gives the same digits as %d for a long. For
			// example, 7 gives "s/chat/7/name".
			return String.format("s/chat/%s/name", chatId);
		case TYPE_LOCATION:
			return String.format("s/chat/%s/location", chatId);
		case TYPE_DESC:
			return String.format("s/chat/%s/desc", chatId);
		case TYPE_NOTIFICATION:
			return String.format("s/chat/%s/notification", chatId);
		default:
			throw new IllegalStateException("bad type");
		}
	}

	@Override
	protected HttpMethod notifyCancelled() {
		return HttpMethod.POST;
	}
	
	protected Chat createHttpClient() {
		return chat;
	}

}
