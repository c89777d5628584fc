/*
 * Shows the user's chats in a pull-to-refresh list. The list is filled first from the local store
 * on a background task and then replaced by the server's list from loadData. The two sources share
 * the dataLoaded flag, so a cache read that finishes after the server result has been applied is
 * dropped. An observer attached between onResume and onPause re-evaluates the loading, blank and
 * list views on each adapter change. A popup built lazily and anchored to the title bar offers the
 * new-chat and public-chat actions.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.ChatMessageDao;
import com.ralvevan.android.hzbjz.dao.HelperDao;
import com.ralvevan.android.hzbjz.dao.IdDao;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.entity.ChatId;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.ChatListRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.ChatAdapter;
import com.ralvevan.android.hzbjz.ui.adapter.ListItemAdapter;
import com.ralvevan.android.hzbjz.ui.widget.StateAwarePopupWindow;
import com.ralvevan.android.hzbjz.ui.widget.TitleBar;
import com.ralvevan.android.hzbjz.util.PushHelper;
import com.ralvevan.android.hzbjz.util.StatsManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.task.PriorityAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatListFragment extends PullToRefreshListFragment {
    private View loadingView, blankView;
    /**
     * dataLoaded turns true when the server list arrives; loadPending stays true while a cache
     * read runs, so overlapping resumes start only one ChatLoadTask.
     */
    private boolean dataLoaded = false, loadPending = false;
    /**
     * Built on the first showPopup and reused afterwards; package-visible so the popup's click
     * listeners can dismiss it.
     */
    StateAwarePopupWindow chatPopup;
    private ChatListRequest chatsRequest;
    /**
     * Attached only while resumed, so adapter changes made while paused do not touch the views.
     */
    private DataSetObserver dataObserver = new ChatDataObserver(this);
    private ChatsCallback chatsCallback = new ChatsCallback();
    private TitleBar titleBar;

    @Override
    protected ListItemAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((ChatAdapter) adapter).registerDataSetObserver(dataObserver);

        StatsManager.getInstance().incChatTab();
        // The cached chats are read only when the tab is visible at resume; onShow is empty, so
        // becoming visible later starts no cache read.
        if (isShowing()) {
            loadChats();
        }
    }

    private void loadChats() {
        // dataLoaded is reset before the task starts, so the new cache result is applied unless a
        // server result lands first.
        if (!loadPending) {
            dataLoaded = false;
            new ChatLoadTask().execute();
            loadPending = true;
        }
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onPause() {
        super.onPause();

        ((ChatAdapter) adapter).unregisterDataSetObserver(dataObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        loadingView = root.findViewById(R.id.loading_view);
        blankView = root.findViewById(R.id.view_blank_chat);
        blankView.findViewById(R.id.create_chat).setOnClickListener(new NewChatClickListener2(this));

        titleBar = (TitleBar) root.findViewById(R.id.title_bar);
        titleBar.setVisibility(View.GONE);
        titleBar.setTitleBarOnClickListener(new TitleBarClickListener2(this));

        // The server request starts as soon as the view exists, independently of the cache read
        // started in onResume.
        loadData(LoadDirection.FORWARD);

        return root;
    }

    /**
     * Hides the loading view, then shows the list if the adapter holds any chats and the blank
     * placeholder if it holds none.
     */
    final void refreshEmptyState() {
        loadingView.setVisibility(View.GONE);
        if (((ChatAdapter) adapter).getCount() > 0) {
            blankView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            blankView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    final void togglePopup() {
        if (chatPopup != null && chatPopup.isShowing()) {
            chatPopup.dismiss();
        } else {
            showPopup();
        }
    }

    private void showPopup() {
        // The popup and its listeners are built once; later calls only show the existing window.
        if (chatPopup == null) {
            LayoutInflater inflater = getThemedInflater();
            final View view = inflater.inflate(R.layout.fragment_chat_list_popup, null);
            view.findViewById(R.id.chat_popup_search_public_chat).setOnClickListener(
                    new SearchPublicChatClickListener2(this));

            view.findViewById(R.id.chat_popup_new_public_chat).setOnClickListener(new NewPublicChatClickListener2(this));
            view.findViewById(R.id.chat_popup_new_chat).setOnClickListener(new PopupNewChatClickListener(this));

            chatPopup = new StateAwarePopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            chatPopup.setAnimationStyle(R.style.ChatListPopupAnimation);
            chatPopup.setFocusable(true);
            chatPopup.setOutsideTouchable(true);
            // A non-null background is set because PopupWindow on older platforms only dismisses
            // on outside touches when it has one.
            chatPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

            // The popup fills the screen, so a tap on its root outside the action items closes it.
            view.setOnClickListener(new PopupDismissClickListener(this));
        }

        // Guards against showing a window that is already visible.
        if (!chatPopup.isShowing()) {
            chatPopup.showAsDropDown(titleBar);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_list;
    }

    protected ChatAdapter newAdapter() {
        return new ChatAdapter(getBaseActivity());
    }

    @Override
    protected void clearRequest() {
        chatsRequest = null;
    }

    @Override
    protected synchronized void loadData(LoadDirection direction) {
        // a request is already running
        if (chatsRequest != null && !chatsRequest.isCancelled()) {
            // Only stops the pull indicator; the running request's callback will fill the list.
            listView.onRefreshComplete();
            return;
        }

        // The loading view appears only for an empty list, so a refresh keeps existing chats on
        // screen.
        if (((ChatAdapter) adapter).getCount() <= 0) {
            // show loading view
            loadingView.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.GONE);
        }

        // The direction argument is not used: every load fetches the full chat list with the
        // shared callback.
        chatsRequest = ChatListRequest.createMyChatsRequest(chatsCallback);
        chatsRequest.execute();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(LoadDirection.FORWARD);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    protected PullToRefreshListView createListView(View root) {
        PullToRefreshListView listView = (PullToRefreshListView) root.findViewById(R.id.chat_list);
        // Only pull-down is enabled, matching the empty onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        return listView;
    }

    @Override
    public boolean onPushReceived(PushHelper.PushMessage pushMessage) {
        // Push type 3 triggers a fresh server load and is reported as handled; every other type
        // goes to the base class.
        if (pushMessage.type == 3) {
            loadData(LoadDirection.FORWARD);
            return true;
        } else
            return super.onPushReceived(pushMessage);
    }

    /**
     * Builds the cached chat list off the UI thread from every stored chat id.
     */
    private class ChatLoadTask extends PriorityAsyncTask<Void, Void, List<Chat>> {
        @Override
        protected List<Chat> doInBackground(Void... params) {
            List<Long> chatIds = IdDao.getAllIds(ChatId.class);
            List<Chat> chats = new ArrayList<>();
            for (long chatId : chatIds) {
                Chat chat = HelperDao.getEntityById(Chat.class, chatId);
                // A lastMessageId of -1 means the chat has no last message, so lastMessage stays
                // unset.
                if (chat.lastMessageId != -1L) {
                    chat.lastMessage = ChatMessageDao.getChatMessageById(chat.lastMessageId);
                }

                chats.add(chat);
            }

            // Sorting happens on the background thread, so the UI thread only swaps the list in.
            Collections.sort(chats, Chat.lastMessageComparator);

            return chats;
        }

        @Override
        protected void onPostExecute(List<Chat> chats) {
            // cached chats are dropped once the server result has arrived
            if (!dataLoaded) {
                ((ChatAdapter) adapter).setItems(chats);
                ((ChatAdapter) adapter).notifyDataSetChanged();
            }

            // Cleared even when the result is dropped, which lets the next resume read the cache
            // again.
            loadPending = false;
        }
    }

    private class ChatsCallback extends ValueListener<List<Chat>> {
        @Override
        public void onSuccess(List<Chat> result) {
            finishRefresh();
            // Marks server data as present so that a cache read still in flight is discarded. The
            // empty-state views update through the data observer, which is attached only while the
            // fragment is resumed.
            dataLoaded = true;
            ((ChatAdapter) adapter).setItems(result);
            ((ChatAdapter) adapter).notifyDataSetChanged();
        }

        @Override
        public void onFailure(int errorCode, ApiException e, String msg) {
            finishRefresh();
            // Failure and cancellation refresh the empty state directly. They also drop the
            // request reference so that loadData's running-request check lets the next load start.
            refreshEmptyState();
            handleException(errorCode, e);
            chatsRequest = null;
        }

        @Override
        public void onCancelled() {
            finishRefresh();
            refreshEmptyState();
            chatsRequest = null;
        }
    }
}
