/*
 * Shows public chats near the user's location. onCreate sets up the list and its ChatListAdapter,
 * then asks BaiduLocationHelper for a location with a NearestChatLocationListener.
 * requestNearestChats builds a nearest-chats request from the latitude and longitude held by the
 * adapter, shows a loading dialog and passes the result to NearestChatListCallback. A new request
 * starts only when no live one exists.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.request.ChatListRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.util.BaiduLocationHelper;

import java.util.List;

public class NearestPublicChatActivity extends BaseActivity {
    private ListView listView;
    com.ralvevan.android.hzbjz.ui.adapter.ChatListAdapter adapter;
    /**
     * Uses the shared helper instance from getInstance.
     */
    private BaiduLocationHelper locationHelper = BaiduLocationHelper.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nearest_public_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = (ListView) findViewById(R.id.chat_list);
        adapter = new com.ralvevan.android.hzbjz.ui.adapter.ChatListAdapter(this);
        listView.setAdapter(adapter);

        locationHelper.requestLocation(new NearestChatLocationListener(this));
    }

    ChatListRequest nearestTask;
    private ValueListener<List<Chat>> nearestCallback = new NearestChatListCallback(this);

    private boolean isRequesting() {
        // True while a request exists and has not been cancelled.
        return nearestTask != null && !nearestTask.isCancelled();
    }

    final void requestNearestChats() {
        if (!isRequesting()) {
            // Uses whatever coordinates the adapter holds when the call is made.
            nearestTask = ChatListRequest.createNearestRequest(adapter.getLatitude(), adapter.getLongitude(), nearestCallback);
            nearestTask.execute();

            showLoadingDialog(R.string.common_process_hint, nearestTask, false);
        }
    }
}
