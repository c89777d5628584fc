/*
 * Posts to "s/chat/search" with no form fields and turns each object in the reply's "data" array
 * into a Chat. The list is stored locally and returned through getResult. Unlike
 * ChatSearchRequest, it sends no keyword.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.dao.HelperDao;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatSearchListRequest extends JsonProtocol {
	
	private List<Chat> chats;

	@Override
	protected Object getResult() {
		return createHttpClient();
	}

	public ChatSearchListRequest(ValueListener<List<Chat>> listener) {
		super(listener);
	}

	/**
	 * Nothing is added, so the POST carries no parameters.
	 */
	@Override
	protected void addParams(Map param) {
	}

	@Override
	protected void onJsonSuccess(JSONObject object) {
		JSONArray dataArr = object.optJSONArray("data");
		List<Chat> chatList = new ArrayList<Chat>();
		// Non-object entries are skipped and the chats keep the server's order. No user records
		// are fetched here, unlike in ChatListRequest.
		for (int i = 0; i < dataArr.length(); i++) {
			JSONObject dataObj = dataArr.optJSONObject(i);
			if (dataObj == null) {
				continue;
			}
			Chat chat = Chat.fromJSON(dataObj);
			chatList.add(chat);
		}
		
		HelperDao.insertOrUpdateAll(chatList);
		
		this.chats = chatList;
	}

	@Override
	protected String notifyStart() {
		return "s/chat/search";
	}

	@Override
	protected HttpMethod notifyCancelled() {
		return HttpMethod.POST;
	}
	
	protected List<Chat> createHttpClient() {
		return chats;
	}

}
