/*
 * When a praise's send button is tapped, starts a PostEmojiRequest for that praise. The request
 * carries the adapter's user id and the praise's text, URL, width and height, and the adapter's
 * shared callback receives the result.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.view.View;

import com.ralvevan.android.hzbjz.entity.PraiseInfo;
import com.ralvevan.android.hzbjz.request.PostEmojiRequest;

class SendPicClickListener implements View.OnClickListener {

	final PraiseInfo info;
	final PraiseListAdapter adapter;

	SendPicClickListener(PraiseListAdapter adapter, PraiseInfo info) {
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		com.lidroid.xutils.util.LogUtils.d(info.getUrl());
		// Each tap builds and executes a new request and stores it in currentSendTask, replacing
		// the earlier reference.
		adapter.currentSendTask = new PostEmojiRequest(adapter.sendCallback, adapter.userId,
				info.getText(), info.getUrl(), info.getWidth(), info.getHeight());
		adapter.currentSendTask.execute();
	}

}
