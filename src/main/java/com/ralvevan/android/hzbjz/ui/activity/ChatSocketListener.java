/*
 * Listens on the chat WebSocket for ChatMessageActivity. On connect it logs in with the chat id
 * and the current account id. It answers server pings and turns incoming "say" messages from other
 * users into chat messages. Binary frames, disconnects and errors are only logged.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.util.Log;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.entity.ChatMessage;
import com.ralvevan.android.hzbjz.util.AppUtils;
import com.ralvevan.android.hzbjz.websocket.SocketClient;

import org.json.JSONException;
import org.json.JSONObject;

// socket 临听
class ChatSocketListener implements SocketClient.MessageListener {
	final ChatMessageActivity activity;

	ChatSocketListener(ChatMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConnect() {
		Log.d("ChatMessageActivity", "Connected!");
		long userId = AccountManager.getCurrentAccountId();

		// buildTypeJson receives the "login" type, activity.chatId and the account id, so chatId
		// has to be set before the socket connects.
		activity.socketClient.send(activity.buildTypeJson("login", activity.chatId, userId).toString());
	}

	@Override
	public void onMessage(String message) {

		Log.d("ChatMessageActivity", String.format("Got string message! %s", message));
		try {
			JSONObject jsonObject = new JSONObject(message);
			// JSONObject.get throws JSONException when the "type" key is absent, and the catch
			// below handles it.
			String type = (String) jsonObject.get("type");
			// A ping gets a fixed pong reply at once. Types other than ping and say are ignored.
			if (type.equals("ping")) {
				activity.socketClient.send("{\"type\":\"pong\"}");
			} else if (type.equals("say")) {
				// The message body is a nested object under "content". A null result from fromJSON
				// is skipped.
				JSONObject json = (JSONObject) jsonObject.get("content");
				// Messages sent by the current account are dropped. Others are handed to
				// ChatMessageSendTask.
				ChatMessage chatMessage = ChatMessage.fromJSON(json);

				// 过滤当前用户发出的信息
				if (chatMessage != null && chatMessage.userId != AccountManager.getCurrentAccountId())
					activity.new ChatMessageSendTask().execute(chatMessage);
			}
		} catch (JSONException e) {
			// A malformed message is dropped after its stack trace is printed, and nothing else
			// happens.
			e.printStackTrace();
		}
	}

	@Override
	public void onMessage(byte[] data) {
		// Binary frames are only logged, as hex.
		Log.d("ChatMessageActivity", String.format("Got binary message! %s", AppUtils.convertToHex(data)));
	}

	@Override
	public void onDisconnect(int code, String reason) {
		Log.d("ChatMessageActivity", String.format("Disconnected! Code: %d Reason: %s", code, reason));
	}

	@Override
	public void onError(Exception error) {
		Log.e("ChatMessageActivity", "Error!", error);
	}
}
