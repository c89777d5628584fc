/*
 * Shows one message with its comments below it and lets the user post a comment on it.
 * onBeforeCreate reads the message id from the launching intent and loads the message from
 * MessageDao. onCreate wires the comment editor and hides it for drafts. loadData runs at most one
 * MessageCommentsRequest at a time: it either reloads from start 0 or continues from the newest
 * loaded comment's creation time, and the matching CommentPageCallback replaces or appends adapter
 * rows. A receiver for the message-changed action is registered from onStart to onStop, and
 * onDestroy broadcasts that same action for this message.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.entity.MessageComment;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.MessageCommentsRequest;
import com.ralvevan.android.hzbjz.request.PostCommentRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.MessageCommentAdapter;
import com.ralvevan.android.hzbjz.ui.widget.EditorSend;
import com.ralvevan.android.hzbjz.ui.widget.TrendMessageView;
import com.ralvevan.android.hzbjz.util.StatsManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class MessageCommentActivity extends PullToRefreshListActivity {
    @Override
    protected com.ralvevan.android.hzbjz.ui.adapter.ListItemAdapter createAdapter() {
        return createCommentAdapter();
    }

    /**
     * Holds -1 when the intent has no message-id extra; loadData uses that value to skip loading.
     */
    long messageId;

    /**
     * Loaded in onBeforeCreate. onCreate, onResume, onDestroy, createHeaderView and loadData all
     * dereference it without a null check, so they rely on this lookup finding an entity.
     */
    private Message message;
    EditorSend editor;

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        // Falls back to -1 when the extra is absent. loadData treats -1 as "nothing to
        // load".
        messageId = getIntent().getLongExtra("hzbjz.activity.extra.message-id", -1L);
        message = MessageDao.getEntityById(Message.class, messageId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editor = (EditorSend) findViewById(R.id.comment_editor);
        editor.setOnSendClickListener(new MessageCommentSendListener(this));

        // Drafts take no comments: the editor is hidden here and loadData returns early for them.
        if (message.isDraft()) {
            editor.setVisibility(View.GONE);
        }
        StatsManager.getInstance().incMessageDetail();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested only when the editor is visible, which matches the hide rule in
        // onCreate.
        if (!message.isDraft()) {
            editor.requestFocus();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the receiver active only while
        // the screen is visible.
        IntentFilter filter = new IntentFilter();
        filter.addAction("hzbjz.message.action.changed");
        registerReceiver(messageChangedReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Must stay paired with the registration in onStart, because Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        unregisterReceiver(messageChangedReceiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_comment;
    }

    @Override
    protected PullToRefreshListView createListView() {
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.comment_list);
        // BOTH enables both gestures: pull-down calls loadData(FORWARD) to reload, and pull-up
        // calls loadData(BACKWARD) to append.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        return listView;
    }

    /**
     * These callbacks are built once and reused for every page request. Each one keeps the
     * direction it was created with.
     */
    private MessageCommentActivity.CommentPageCallback forwardCallback = new MessageCommentActivity.CommentPageCallback(LoadDirection.FORWARD);
    private MessageCommentActivity.CommentPageCallback backwardCallback = new MessageCommentActivity.CommentPageCallback(LoadDirection.BACKWARD);
    private ValueListener<MessageComment> commentCallback = new MessageCommentPostCallback(this);

    private BroadcastReceiver messageChangedReceiver = new MessageCommentChangedReceiver(this);

    @Override
    protected void onDestroy() {
        // The receiver was already unregistered in onStop, so this activity does not receive its
        // own change broadcast.
        super.onDestroy();
        // Notify listeners that this message has changed
        Intent intent = new Intent("hzbjz.message.action.changed");
        intent.putExtra("hzbjz.activity.extra.message-id", message._id);
        intent.putExtra("hzbjz.activity.extra.flag", 3);
        sendBroadcast(intent);
    }

    @Override
    protected int getHeaderCount() {
        // One header row. Position 0 in createHeaderView is that header.
        return 1;
    }

    @Override
    protected View createHeaderView(int position) {
        View headerView;
        // Header 0 shows the message being commented on
        if (position == 0) {
            // The cast holds because createAdapter returns a MessageCommentAdapter. The header
            // shares the adapter's image loader.
            TrendMessageView view = new TrendMessageView(this, this, ((MessageCommentAdapter) adapter).getImageLoader(), true);
            view.setMessageItem(message);
            headerView = view;
        } else {
            headerView = super.createHeaderView(position);
        }
        return headerView;
    }

    protected MessageCommentAdapter createCommentAdapter() {
        return new MessageCommentAdapter(this);
    }

    PostCommentRequest sendTask;

    private boolean isSending() {
        if (sendTask != null && !sendTask.isCancelled()) {
            return true;
        }
        return false;
    }

    /**
     * Ignores the call while a post request exists and is not cancelled, so repeated taps on send
     * do not start a second request. The outcome goes to commentCallback.
     */
    final void sendComment(String content) {
        if (!isSending()) {
            sendTask = new PostCommentRequest(messageId, content, commentCallback);
            sendTask.execute();
        }
    }

    private MessageCommentsRequest loadTask;

    @Override
    protected void clearRequest() {
        // Clearing loadTask lets the next loadData start a new request.
        loadTask = null;
    }

    @Override
    protected synchronized void loadData(LoadDirection direction) {
        // Stops here for drafts and when no message id was passed in.
        if (message.isDraft() || messageId == -1) {
            return;
        }

        // While a request is already running, the pull indicator is closed at once and no second
        // request is queued.
        if (loadTask != null && !loadTask.isCancelled()) {
            listView.onRefreshComplete();
            return;
        }

        long start;
        ValueListener<List<MessageComment>> callback;
        // Example: the adapter holds 5 comments and the user pulls up, so start is the newest
        // createAt and backwardCallback appends. A pull-down, or an empty list, gives start 0 and
        // forwardCallback, which replaces the rows.
        if(direction != LoadDirection.FORWARD && ((MessageCommentAdapter) adapter).getCount() > 0) {
            start = ((MessageCommentAdapter) adapter).getNewestCreateAt();
            callback = backwardCallback;
        } else {
            start = 0;
            callback = forwardCallback;
        }
        loadTask = new MessageCommentsRequest(messageId, start, callback);
        loadTask.execute();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadData(LoadDirection.FORWARD);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadData(LoadDirection.BACKWARD);
    }

    protected PullToRefreshListView findListView(View contentView) {
        PullToRefreshListView listView = (PullToRefreshListView) contentView.findViewById(R.id.chat_message_list);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        return listView;
    }

    private class CommentPageCallback extends ValueListener<List<MessageComment>> {
        private LoadDirection direction;

        public CommentPageCallback(LoadDirection direction) {
            this.direction = direction;
        }

        @Override
        public void onSuccess(List<MessageComment> list) {
            // Each of the three outcomes ends the refresh indicator first.
            finishRefreshing();
            // This re-checks the adapter count, so a list that became empty after the request
            // began is replaced rather than appended to.
            if (direction != LoadDirection.FORWARD && ((MessageCommentAdapter) adapter).getCount() > 0) {
                ((MessageCommentAdapter) adapter).appendItems(list);
            } else {
                ((MessageCommentAdapter) adapter).setItems(list);
            }
            ((MessageCommentAdapter) adapter).notifyDataSetChanged();
        }

        @Override
        public void onFailure(int error, ApiException e, String raw) {
            finishRefreshing();
            handleException(error, e);
            // Clearing loadTask after a failure lets the next pull start a new request.
            loadTask = null;
        }

        @Override
        public void onCancelled() {
            finishRefreshing();
            loadTask = null;
        }
    }
}
