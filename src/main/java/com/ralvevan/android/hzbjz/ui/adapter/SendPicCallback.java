/*
 * Receives the result of a PostEmojiRequest for a PraiseListAdapter. On success it shows a short
 * toast using the adapter's context; on failure or cancel it clears the adapter's currentSendTask.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.widget.Toast;

import com.ralvevan.android.hzbjz.entity.PraiseInfo;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

class SendPicCallback extends ValueListener<PraiseInfo> {

	final PraiseListAdapter adapter;

	SendPicCallback(PraiseListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onSuccess(PraiseInfo value) {
		com.lidroid.xutils.util.LogUtils.d(value.getUrl());
		Toast.makeText(adapter.context, "发送成功！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailure(int status, ApiException exception, String errorText) {
		com.lidroid.xutils.util.LogUtils.d(errorText);
		adapter.currentSendTask = null;
	}

	@Override
	public void onCancelled() {
		adapter.currentSendTask = null;
	}

}
