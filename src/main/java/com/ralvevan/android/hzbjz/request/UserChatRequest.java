/*
 * Fetches the chat with one user through GET "s/user/<userId>/chat", sending no parameters. It
 * stores the returned chat locally and returns it through getResult. Unlike the user branch of
 * MessageSendRequest, it neither adds the chat's id to the stored chat-id list nor stores the
 * chat's last message.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.dao.HelperDao;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.Map;

import org.json.JSONObject;

// 获取与指定用户的聊天
public class UserChatRequest extends JsonProtocol {
	
	private long userId;
	private Chat chat;

	@Override
	protected Object getResult() {
		return createHttpClient();
	}

	public UserChatRequest(long userId, ValueListener<Chat> listener) {
		super(listener);
		this.userId = userId;
	}

	@Override
	protected void addParams(Map param) {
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
		// For example, userId 5 gives "s/user/5/chat".
		return String.format("s/user/%d/chat", userId);
	}

	@Override
	protected HttpMethod notifyCancelled() {
		return HttpMethod.GET;
	}
	
	protected Chat createHttpClient() {
		return chat;
	}

}
