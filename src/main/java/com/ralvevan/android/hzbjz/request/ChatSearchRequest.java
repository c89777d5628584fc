/*
 * Searches chats by keyword with a POST to "s/chat/search", sending the keyword as the only form
 * field. Each object in the reply's "data" array becomes a Chat. The whole list is stored with one
 * insertOrUpdateAll call and kept in the server's order for getResult.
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

public class ChatSearchRequest extends JsonProtocol {
	
	private String keyword;
	private List<Chat> chats;

	@Override
	protected Object getResult() {
		return createHttpClient();
	}

	public ChatSearchRequest(String keyword, ValueListener<List<Chat>> listener) {
		super(listener);
		this.keyword = keyword;
	}

	@Override
	protected void addParams(Map param) {
		// The keyword is passed through unchanged; nothing here trims it or checks it for null or
		// empty.
		param.put("keyword", keyword);
	}

	@Override
	protected void onJsonSuccess(JSONObject object) {
		JSONArray dataArr = object.optJSONArray("data");
		List<Chat> chatList = new ArrayList<Chat>();
		// Entries that are not JSON objects are skipped, so a reply of three items with one
		// non-object yields two chats.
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
