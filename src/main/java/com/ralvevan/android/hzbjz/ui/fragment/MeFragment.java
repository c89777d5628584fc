/*
 * Shows the current user's profile header and a paged list of the user's own messages. Cached
 * messages are read from the local DAOs first, and network pages then replace or extend them. A
 * network success sets ignoreResults, so a slower local load cannot overwrite fresher data. The
 * adapter observer, the message broadcast receiver and the trend and profile requests are each
 * paired with lifecycle methods that register, cancel or clear them.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.dao.MessageIdDao;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.entity.MessageIdMe;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.FetchUserProfileRequest;
import com.ralvevan.android.hzbjz.request.MessageListRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.ListItemAdapter;
import com.ralvevan.android.hzbjz.ui.adapter.MessageAdapter;
import com.ralvevan.android.hzbjz.ui.widget.TitleBar;
import com.ralvevan.android.hzbjz.util.PushHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MeFragment extends PullToRefreshListFragment {

    /**
     * This is reset to false just before the local load starts and set to true by a network
     * success; a local result that arrives after that is dropped.
     */
    private boolean ignoreResults = false;
    private ImageView iconView;

    private TextView nameView;

    private View blankContainerView;

    private View blankView;

    private View loadingView;

    /**
     * Registered in onResume and removed in onPause, so adapter changes update the empty state
     * only while the fragment is resumed.
     */
    private DataSetObserver observer = new MeDataObserver(this);

    /**
     * the task to get current user information
     */
    FetchUserProfileRequest currentUserTask;

    /**
     * the task to load trends
     */
    private MessageListRequest trendTask;

    /**
     * The two page callbacks are created once per direction and reused for every request, so each
     * one knows whether to replace the list or append to it.
     */
    private ValueListener<User> userCallback = new CurrentUserCallback(this);
    private PageLoadCallback forwardCallback = new PageLoadCallback(LoadDirection.FORWARD);
    private PageLoadCallback backwardCallback = new PageLoadCallback(LoadDirection.BACKWARD);

    private BroadcastReceiver messageReceiver = new MessageChangedReceiver(this);

    @Override
    protected ListItemAdapter createAdapter() {
        return newMessageAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected int getHeaderViewCount() {
        // There is exactly one header, so createHeaderView ignores pos and always builds the same
        // view.
        return 1;
    }

    @Override
    protected View createHeaderView(int pos) {
        // The user is read once here and handed to InviteFamilyListener, which keeps that snapshot
        // even if the account is refreshed later.
        User me=AccountManager.getCurrentAccountUser();
        View headerView = getThemedInflater().inflate(R.layout.me_parents_header, null);
        headerView.findViewById(R.id.me_invite_teacher).setOnClickListener(new InviteTeacherListener(this));
        headerView.findViewById(R.id.me_contacts).setOnClickListener(new ContactsClickListener(this));
        headerView.findViewById(R.id.me_invite_family).setOnClickListener(new InviteFamilyListener(this, me));
        headerView.findViewById(R.id.grow_photo_folder).setOnClickListener(new PhotoFolderClickListener(this));
        // These views are cached for refreshEmptyState and loadData, which both dereference them,
        // so the header must be built before either of those runs.
        blankContainerView = headerView.findViewById(R.id.view_blank_me_container);
        blankView = headerView.findViewById(R.id.view_blank_me);
        loadingView = headerView.findViewById(R.id.loading_view);
        return headerView;
    }

    /**
     * The loading view is hidden on every call; the blank views show only when the adapter has no
     * messages.
     */
    final void refreshEmptyState() {
        loadingView.setVisibility(View.GONE);
        if (((MessageAdapter) adapter).getCount() > 0) {
            blankView.setVisibility(View.GONE);
            blankContainerView.setVisibility(View.GONE);
        } else {
            blankView.setVisibility(View.VISIBLE);
            blankContainerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate is paired with unregistering in onDestroy; getBaseActivity()
        // already works here because onAttach runs before onCreate.
        registerMessageReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void registerMessageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hzbjz.message.action.changed");
        getBaseActivity().registerReceiver(messageReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This removes the receiver that onCreate registered on the same activity.
        getBaseActivity().unregisterReceiver(messageReceiver);
    }

    @Override
    public void onResume() {
        // Pairs with the unregister in onPause, so onChanged callbacks reach refreshEmptyState
        // only between resume and pause.
        super.onResume();
        ((MessageAdapter) adapter).registerDataSetObserver(observer);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A page request still in flight is cancelled when the fragment pauses; its callback's
        // onCancelled then finishes the refresh and restores the empty state.
        if (trendTask != null && !trendTask.isCancelled()) {
            trendTask.cancel();
        }
        ((MessageAdapter) adapter).unregisterDataSetObserver(observer);
    }

    @Override
    protected PullToRefreshListView createListView(View container) {
        PullToRefreshListView p = (PullToRefreshListView) container.findViewById(R.id.my_message_list);
        // Only the pull-from-end gesture is enabled, so user pulls arrive through
        // onPullUpToRefresh as BACKWARD loads.
        p.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        return p;
    }

    @Override
    protected void clearRequest() {
        // Dropping the reference lets the next loadData start a new request instead of returning
        // early at its in-flight check.
        trendTask = null;
    }

    protected MessageAdapter newMessageAdapter() {
        return new MessageAdapter(getBaseActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setTitleBarOnClickListener(new SettingsTitleBarListener(this));
        rootView.findViewById(R.id.me_enter_profile).setOnClickListener(new ProfileClickListener(this));
        iconView = (ImageView) rootView.findViewById(R.id.my_icon);
        nameView=(TextView) rootView.findViewById(R.id.my_name);
        // This runs after the lookups because refreshUserInfo writes to nameView and iconView.
        refreshUserInfo();
        fetchCurrentUser();
        // The local load can still be applied because ignoreResults is cleared before it starts.
        ignoreResults = false;
        new LoadMyMessagesTask().execute();
        return rootView;
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    final void refreshUserInfo() {
        User user = AccountManager.getCurrentAccountUser();
        nameView.setText(user.getName());
        // The thumbnail is drawn only when the user has an icon; otherwise iconView keeps whatever
        // it showed before.
        if (user.icon != null) {
            user.icon.displayThumbnail(((MessageAdapter) adapter).getUserIconImageLoader(), iconView);
        }
    }

    private boolean isUserTaskRunning() {
        return currentUserTask != null && !currentUserTask.isCancelled();
    }

    private void fetchCurrentUser() {
        // At most one profile request runs at a time; CurrentUserCallback nulls the field on every
        // outcome, which reopens this guard.
        if (!isUserTaskRunning()) {
            currentUserTask = new FetchUserProfileRequest(AccountManager.getCurrentAccountId(), userCallback);
            currentUserTask.execute();
        }
    }

    @Override
    protected synchronized void loadData(LoadDirection direction) {
        // While a request is running, a new pull just stops the spinner; calls for either
        // direction are dropped, not queued.
        if (trendTask != null && !trendTask.isCancelled()) {
            listView.onRefreshComplete();
            return;
        }
        long messageId;
        PageLoadCallback callback;
        // An empty list is always loaded from the newest message: pulling up with no items gives
        // messageId -1 and uses forwardCallback, the same as a forward load.
        if (direction == LoadDirection.FORWARD || ((MessageAdapter) adapter).getCount() <= 0) {
            messageId = -1;
            callback = forwardCallback;
            if (((MessageAdapter) adapter).getCount() <= 0) {
                loadingView.setVisibility(View.VISIBLE);
                blankView.setVisibility(View.GONE);
            }
        } else {
            // Backward loads continue from the oldest loaded message id, so the returned page is
            // appended after the current items.
            messageId = ((MessageAdapter) adapter).getOldestId();
            callback = backwardCallback;
        }
        trendTask = MessageListRequest.createMyTrendRequest(messageId, 0, callback);
        trendTask.execute();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(LoadDirection.FORWARD);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(LoadDirection.BACKWARD);
    }


    @Override
    public boolean onPushReceived(PushHelper.PushMessage pushMessage) {
        // Pushes of type 5 refetch the profile, but super's false is still returned, so the push
        // counts as unhandled and parent fragments may also react to it.
        if (pushMessage.type==5){
            fetchCurrentUser();
        }
        return super.onPushReceived(pushMessage);
    }

    /**
     * Builds the first screen from local storage before any network page arrives.
     */
    private class LoadMyMessagesTask extends com.lidroid.xutils.task.PriorityAsyncTask<Void, Void, List<Message>> {
        @Override
        protected List<Message> doInBackground(Void... params) {
            // Message ids are read from MessageIdMe storage with a limit argument of 20, and each
            // id is resolved to its Message one at a time below.
            List<Long> nonChMessages = MessageIdDao.getMyIds(MessageIdMe.class, 20);
            List<Message> messages = new ArrayList<Message>();
            for (Long nonChMessageId : nonChMessages) {
                Message m = MessageDao.getEntityById(Message.class, nonChMessageId);
                messages.add(m);
            }
            return messages;
        }

        @Override
        protected void onPostExecute(List<Message> messages) {
            // Once a network page has succeeded, this local list is discarded so it does not
            // replace the fresher data.
            if (!ignoreResults) {
                // Messages are sorted by their own Comparable order, the same order the network
                // callback uses.
                Collections.sort(messages);
                ((MessageAdapter) adapter).setItems(messages);
                ((MessageAdapter) adapter).notifyDataSetChanged();
            }
        }
    }

    /**
     * Every outcome calls finishRefresh, so the pull indicator never stays stuck.
     */
    private class PageLoadCallback extends ValueListener<List<Message>> {

        /**
         * This is fixed at construction and decides whether a successful page replaces the list or
         * is appended to it.
         */
        private LoadDirection direction;

        public PageLoadCallback(LoadDirection direction) {
            this.direction = direction;
        }

        @Override
        public void onSuccess(List<Message> messages) {
            finishRefresh();
            // Setting this flag stops a still-running local load from overwriting the page applied
            // below.
            ignoreResults = true;
            Collections.sort(messages);
            // A BACKWARD page on an empty adapter still replaces the list, matching how loadData
            // treated it; with 10 items loaded, a backward page of 20 leaves 30.
            if (direction == LoadDirection.FORWARD || ((MessageAdapter) adapter).getCount() <= 0) {
                ((MessageAdapter) adapter).setItems(messages);
            } else {
                ((MessageAdapter) adapter).appendItems(messages);
            }
            ((MessageAdapter) adapter).notifyDataSetChanged();
        }

        @Override
        public void onFailure(int errorCode, ApiException exception, String url) {
            finishRefresh();
            // The list did not change, so no observer fires; the empty state is refreshed here
            // directly to hide the loading view that loadData showed.
            refreshEmptyState();
            handleException(errorCode, exception);
        }

        @Override
        public void onCancelled() {
            finishRefresh();
            refreshEmptyState();
        }
    }
}
