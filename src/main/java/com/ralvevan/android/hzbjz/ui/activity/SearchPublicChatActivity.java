/*
 * Lets the user search public chats by keyword and lists the results. The keyword field's editor
 * action calls search, which runs at most one ChatListRequest at a time and shows a loading dialog
 * tied to it. Results go to the reused searchCallback. A location request is also started on
 * create, with a listener that holds this activity.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.request.ChatListRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.ChatListAdapter;
import com.ralvevan.android.hzbjz.util.BaiduLocationHelper;

import java.util.List;

public class SearchPublicChatActivity extends BaseActivity {

	private BaiduLocationHelper locationService = BaiduLocationHelper.getInstance();

	private EditText keywordInput;
	private ListView resultList;

	ChatListAdapter adapter;

	ChatListRequest searchRequest;
	private ValueListener<List<Chat>> searchCallback = new SearchChatsCallback(this);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_public_chat;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		keywordInput = (EditText) findViewById(R.id.chat_keyword);
		keywordInput.setOnEditorActionListener(new SearchSubmitListener(this));

		resultList = (ListView) findViewById(R.id.chat_list);

		adapter = new ChatListAdapter(this);
		adapter.setCurrentLocation(9999, 9999);
		resultList.setAdapter(adapter);

		locationService.requestLocation(new SearchLocationListener(this));

	}

	/**
	 * A request counts as active until it is cancelled, and search uses this to ignore repeated
	 * submits.
	 */
	private boolean isSearching() {
		return searchRequest != null && !searchRequest.isCancelled();
	}

	final void search(String keyword) {
		if (isSearching()) {
			// already searching
			return;
		}
		searchRequest = ChatListRequest.createSearchRequest(keyword, searchCallback);
		searchRequest.execute();
		// The dialog is opened after execute and is handed the running request.
		showLoadingDialog(R.string.common_process_hint, searchRequest, false);
	}
}
