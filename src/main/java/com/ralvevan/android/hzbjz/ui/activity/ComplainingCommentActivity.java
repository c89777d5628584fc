/*
 * Shows one complaint as the list header, with its comments below in a pull-to-refresh list, and
 * posts new comments. The complaint is loaded from GroupDao in onBeforeCreate. onCreate wires the
 * text-only editor and registers a receiver for comment-removed broadcasts. loadData fetches
 * comments with GetCommentsRequest, where a forward load replaces the list and a backward load on
 * a non-empty list appends. onDestroy broadcasts that the complaint changed and then unregisters
 * the receiver. onDataReady deletes the complaint when canDelete allows it.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.GroupDao;
import com.ralvevan.android.hzbjz.entity.Complaining;
import com.ralvevan.android.hzbjz.entity.ComplainingComment;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.ComplainingCommentRequest;
import com.ralvevan.android.hzbjz.request.ComplainingDeleteRequest;
import com.ralvevan.android.hzbjz.request.GetCommentsRequest;
import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.ComplainingCommentAdapter;
import com.ralvevan.android.hzbjz.ui.adapter.ListItemAdapter;
import com.ralvevan.android.hzbjz.ui.widget.ComplainItemView;
import com.ralvevan.android.hzbjz.ui.widget.EditorSend;
import com.ralvevan.android.hzbjz.util.StatsManager;

import java.util.List;

public class ComplainingCommentActivity extends PullToRefreshListActivity {

	long complainingId;
	Complaining complaining;

	@Override
	protected ListItemAdapter createAdapter() {
		return createAdapter2();
	}

	@Override
	protected void onBeforeCreate(Bundle savedInstanceState) {
		// -1 when the extra is missing; loadData then loads nothing.
		complainingId = getIntent().getLongExtra("hzbjz.activity.extra.complaining-id",
				-1L);
		// Can be null when no stored complaint matches; onCreate checks for this before calling
		// canDelete.
		complaining = GroupDao.getEntityById(Complaining.class, complainingId);
	}

	EditorSend editor;
	ComplainItemView complainItemView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (complaining != null && !complaining.canDelete()) {
			// When the complaint cannot be deleted, the right-hand title text is cleared.
			titleBar.setRightText("");
		}

		editor = (EditorSend) findViewById(R.id.comment_editor);
		// Voice input is turned off, so only typed comments are sent through sendComment's
		// listener.
		editor.setVoiceEnabled(false);
		editor.setOnSendClickListener(new ComplainCommentSendListener(this));


		// Registered here and unregistered in onDestroy, so the two calls stay paired over the
		// activity's life.
		IntentFilter INTENT_FILTER = new IntentFilter();
		INTENT_FILTER.addAction("hzbjz.comment.action.removed");
		registerReceiver(removedReceiver, INTENT_FILTER);

		StatsManager.getInstance().incGossipDetail();
	}

	@Override
	public void onResume() {
		super.onResume();

		editor.requestFocus();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Intent data = new Intent("hzbjz.complaining.action.changed");
		data.putExtra("hzbjz.activity.extra.complaining-id", complaining._id);
		// Flag 4 is sent when commentsChanged is true, otherwise flag 3, together with the
		// complaint id.
		data.putExtra("hzbjz.activity.extra.flag", commentsChanged ? 4 : 3);
		sendBroadcast(data);

		// Unregistering after the broadcast means the receiver is still attached while this
		// activity sends its own change broadcast.
		unregisterReceiver(removedReceiver);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_complaining_comment;
	}

	@Override
	protected PullToRefreshListView createListView() {
		PullToRefreshListView listView =
				(PullToRefreshListView) findViewById(R.id.comment_list);

		// BOTH enables both gestures: pulling down triggers a FORWARD load and pulling up a
		// BACKWARD load.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		return listView;
	}

	@Override
	protected int getHeaderCount() {
		// Must match the position-0 header built in createHeaderView.
		return 1;
	}

	@Override
	protected View createHeaderView(int position) {
		View view;
		if (position == 0) {
			// The header view shows the same complaint object loaded in onBeforeCreate and is kept
			// in complainItemView.
			ComplainItemView complainItem = new ComplainItemView(this, this, true);
			view = complainItem;
			complainItem.setComplainItem(complaining);

			complainItemView = complainItem;
		} else {
			view = super.createHeaderView(position);
		}

		return view;
	}

	protected ComplainingCommentAdapter createAdapter2() {
		return new ComplainingCommentAdapter(this);
	}

	/**
	 * Despite its name, this holds the delete request started by deleteComplaining.
	 */
	ComplainingDeleteRequest loadTask;

	@Override
	protected void onDataReady() {
		if (complaining.canDelete()) {
			deleteComplaining();
		}
	}

	private void deleteComplaining() {
		loadTask = new ComplainingDeleteRequest(
				complainingId, deleteListener);
		loadTask.execute();

		// The dialog is bound to the delete request and is shown only after the request has
		// started.
		showLoadingDialog(R.string.common_process_hint, loadTask, false);
	}
	private ResultListener<Void> deleteListener =
			new ComplainCommentSubmitCallback(this);

	ComplainingCommentRequest sendTask;
	/**
	 * A send counts as running until it is cancelled; sendComment ignores new text while it does.
	 */
	private boolean isSendRunning() {
		return sendTask != null && !sendTask.isCancelled();
	}
	final void sendComment(String body) {
		if (!isSendRunning()) {
			sendTask = new ComplainingCommentRequest(complainingId,
					body, sendListener);
			sendTask.execute();
		}
	}
	private ValueListener<ComplainingComment> sendListener =
			new ComplainCommentPostCallback(this);

	private GetCommentsRequest listTask;
	@Override
	protected void clearRequest() {
		// Dropping the reference lets the next loadData start a new request.
		listTask = null;
	}

	/**
	 * One callback per direction, each keeping its direction so onSuccess knows whether to append
	 * or replace.
	 */
	private CommentListCallback forwardLoader = new
			CommentListCallback(LoadDirection.FORWARD);
	private CommentListCallback backwardLoader = new
			CommentListCallback(LoadDirection.BACKWARD);

	@Override
	protected synchronized void loadData(LoadDirection direction) {
		if (complainingId != -1L) {
			if (listTask != null && !listTask.isCancelled()) {
				// While a list request is in flight, a new pull only ends the refresh indicator.
				listView.onRefreshComplete();
			} else {
				long createdAt = 0;
				CommentListCallback callback = forwardLoader;
				// A backward pull on an empty list falls back to a forward load from createdAt 0
				// with forwardLoader, so the result replaces the list.
				if (direction != LoadDirection.FORWARD
						&& ((ComplainingCommentAdapter) adapter).getCount() > 0)
				{
					createdAt = ((ComplainingCommentAdapter) adapter).getNewestCreateAt();
					callback = backwardLoader;
				}

				listTask = new GetCommentsRequest(
						complainingId, createdAt, callback);
				listTask.execute();
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase
			refreshView) {
		loadData(LoadDirection.FORWARD);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase
			refreshView) {
		loadData(LoadDirection.BACKWARD);
	}

	private class CommentListCallback extends ValueListener<List<ComplainingComment>> {
		private LoadDirection direction;

		public CommentListCallback(LoadDirection direction) {
			this.direction = direction;
		}

		@Override
		public void onSuccess(List<ComplainingComment> value) {
			finishRefreshing();

			// This repeats loadData's test, so appending happens only for a backward load onto a
			// list that already has items.
			if (direction != LoadDirection.FORWARD
					&& ((ComplainingCommentAdapter) adapter).getCount() > 0)
			{
				((ComplainingCommentAdapter) adapter).appendItems(value);
			} else {
				((ComplainingCommentAdapter) adapter).setItems(value);
			}
			((ComplainingCommentAdapter) adapter).notifyDataSetChanged();
		}

		@Override
		public void	onFailure(int errorCode, ApiException exception, String errorMessage) {
			// On failure the error goes to handleException and the request is cleared, so the next
			// pull can retry.
			finishRefreshing();

			handleException(errorCode, exception);

			listTask = null;
		}

		@Override
		public void onCancelled() {
			finishRefreshing();

			listTask = null;
		}
	}

	private BroadcastReceiver removedReceiver = new ComplainCommentRemovedReceiver(this);

	protected PullToRefreshListView findMessageList(View bodyView) {
		PullToRefreshListView listView =
				(PullToRefreshListView) bodyView.findViewById(R.id.chat_message_list);

		// Looks up chat_message_list inside the given view and limits it to pull-from-end.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		return listView;
	}

	/**
	 * Read in onDestroy to choose the broadcast flag.
	 */
	boolean commentsChanged = false;
}
