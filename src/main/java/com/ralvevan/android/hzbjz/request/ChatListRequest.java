/*
 * Fetches one of three chat lists: the user's own chats, a keyword search, or chats near a
 * coordinate. The constructors are private, so a static factory builds each request and sets its
 * type. The type decides the parameters, the path and the HTTP method, which is POST for search
 * and GET otherwise. On success each reply entry becomes a Chat, and the members' user records are
 * fetched synchronously before the chats and their last messages are stored. Only for the my-chats
 * list is the stored chat-id list replaced and the result sorted; the list is then returned
 * through getResult.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatListRequest extends JsonProtocol {
	
	private static final int TYPE_MY_CHATS = 0;		// 我的管家
	private static final int TYPE_SEARCH = 1;		// 搜索管家
	private static final int TYPE_NEAREST = 2;		// 附近的管家
	
	/**
	 * Each factory sets this right after construction. addParams, notifyStart and notifyCancelled
	 * all branch on it, and any value outside the three constants makes notifyStart throw
	 * IllegalStateException.
	 */
	private int type;
	private String keyword;
	private double latitude;
	private double longitude;
	private List<Chat> chats;

	@Override
	protected Object getResult() {
		return createHttpClient();
	}

	/**
	 * Both the my-chats factory (with a null keyword) and the search factory use this constructor,
	 * which leaves type at 0 until the factory overwrites it.
	 */
	private ChatListRequest(String keyword, ValueListener<List<Chat>> listener) {
		super(listener);
		this.keyword = keyword;
	}
	
	private ChatListRequest(double latitude, double longitude, ValueListener<List<Chat>> listener) {
		super(listener);
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	/**
	 * 创建我的管家列表请求
	 * @param listener 结果回调
	 * @return
	 */
	public static ChatListRequest createMyChatsRequest(ValueListener<List<Chat>> listener) {
		ChatListRequest request = new ChatListRequest(null, listener);
		request.type = TYPE_MY_CHATS;
		return request;
	}
	
	/**
	 * 针对关键字创建搜索请求
	 * @param keyword 搜索关键字
	 * @param listener 结果回调
	 * @return
	 */
	public static ChatListRequest createSearchRequest(String keyword, ValueListener<List<Chat>> listener) {
		ChatListRequest request = new ChatListRequest(keyword, listener);
		request.type = TYPE_SEARCH;
		return request;
	}
	
	/**
	 * 针对经纬度创建附近的管家请求
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param listener 结果回调
	 * @return
	 */
	public static ChatListRequest createNearestRequest(double latitude, double longitude, ValueListener<List<Chat>> listener) {
		ChatListRequest request = new ChatListRequest(latitude, longitude, listener);
		request.type = TYPE_NEAREST;
		return request;
	}

	@Override
	protected void addParams(Map param) {
		// TYPE_MY_CHATS matches no case, so it sends no parameters at all.
		switch (type) {
		case TYPE_SEARCH:
			param.put("keyword", keyword);
			break;
		case TYPE_NEAREST:
			param.put("lat", String.valueOf(latitude));
			param.put("long", String.valueOf(longitude));
			break;
		}
	}

	@Override
	protected void onJsonSuccess(JSONObject object) {
		JSONArray dataArr = object.optJSONArray("data");
		List<Chat> chatList = new ArrayList<Chat>();
		List<ChatMessage> msgList = new ArrayList<ChatMessage>();
		Set<Long> chatIds = new HashSet<Long>();
		
		// Entries that are not JSON objects are skipped, so the list can be shorter than the
		// array. chatIds is a set, so duplicate ids in the reply collapse to one.
		for (int i = 0; i < dataArr.length(); i++) {
			JSONObject dataObj = dataArr.optJSONObject(i);
			if (dataObj == null) {
				continue;
			}
			Chat chat = Chat.fromJSON(dataObj);
			chatList.add(chat);
			chatIds.add(chat._id);

			if (chat.lastMessage != null) {
				msgList.add(chat.lastMessage);
			}
		}
		
		// 同步成员信息
		Set<Long> userIds = Chat.getUserIds(chatList);
		try {
			// executeSync blocks until the user fetch ends. AllUsersFetchedException is caught and
			// ignored, so the chat and message storage below still runs.
			UserFetchRequest.newInstance(userIds, null).executeSync();
		} catch (UserFetchRequest.AllUsersFetchedException e) {
		}
		
		HelperDao.insertOrUpdateAll(chatList);
		ChatMessageDao.insertOrUpdateAll(msgList);
		
		// Only the my-chats list replaces the stored chat ids and is reordered by last message.
		// Search and nearby results keep server order.
		if (type == TYPE_MY_CHATS) {
			// Deleting before inserting makes the stored ids exactly those of this reply. For
			// example, stored {1,2,3} and reply {2,4} leave {2,4}.
			IdDao.deleteAll(ChatId.class);
			IdDao.insertIds(ChatId.class, chatIds);
			Collections.sort(chatList, Chat.lastMessageComparator);
		}

		chats = chatList;
	}

	@Override
	protected String notifyStart() {
		// Each type maps to its own endpoint path.
		switch (type) {
		case TYPE_MY_CHATS:
			return "s/chats";
		case TYPE_SEARCH:
			return "s/chat/search";
		case TYPE_NEAREST:
			return "s/nearby/chats";
		}
		throw new IllegalStateException("bad type");
	}

	@Override
	protected HttpMethod notifyCancelled() {
		return type == TYPE_SEARCH ? HttpMethod.POST : HttpMethod.GET;
	}
	
	protected List<Chat> createHttpClient() {
		return chats;
	}

}
