/*
 * Shows the home feed of messages in a pull-to-refresh list, with a header strip for new
 * activities and blank views chosen by account type. On view creation, MessageLoadTask fills the
 * adapter from the database. Network pages then arrive through loadData, which runs one
 * MessageListRequest at a time and routes results to a forward or backward HomeLoadCallback. Once
 * a network page lands, ignoreResults stops the database result from overwriting it. While the
 * fragment is resumed, DataChangeObserver runs updateEmptyViews on every adapter change, and
 * MessageBroadcastReceiver edits the adapter directly from onCreate until onDestroy.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.Activity;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.util.ActivityLoader;
import com.ralvevan.android.hzbjz.util.PushHelper;
import com.ralvevan.android.hzbjz.util.StatsManager;
import com.ralvevan.android.hzbjz.util.UnreadManager;
import com.ralvevan.android.hzbjz.request.MessageListRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.ListItemAdapter;
import com.ralvevan.android.hzbjz.ui.adapter.MessageAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.task.PriorityAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TrendFragment extends PullToRefreshListFragment {

    /**
     * Page size shared by network requests and the initial database load.
     */
    private static final int PAGE_SIZE = 20;
    private View parentBlankView;
    private View noTeacherBlankView;
    private View teacherBlankView;
    private View loadingView;
    private View messageActivityView;
    /**
     * Set once a network page arrives, so MessageLoadTask.onPostExecute drops its database result.
     * Reset in onCreateView before each database load.
     */
    private boolean ignoreResults = false;
    private DataSetObserver dataObserver = new DataChangeObserver(this);
    /**
     * The current request, or null. loadData starts a new one only when this is null or cancelled,
     * and clearRequest nulls it.
     */
    private MessageListRequest homeRequest;
    /**
     * Two reusable callbacks whose direction decides whether results replace the list or extend
     * it.
     */
    private HomeLoadCallback forwardCallback = new HomeLoadCallback(LoadDirection.FORWARD);
    private HomeLoadCallback backwardCallback = new HomeLoadCallback(LoadDirection.BACKWARD);
    private BroadcastReceiver messageReceiver = new MessageBroadcastReceiver(this);

    /**
     * Requires createHeaderView to have set messageActivityView. A null or empty list hides the
     * strip; otherwise the strip shows the first activity's user icon.
     */
    void showLatestActivity(List<Activity> activities) {
        if (activities == null || activities.size() == 0) {
            messageActivityView.setVisibility(View.GONE);
        } else {
            Activity activity = activities.get(0);
            ImageView userIcon = (ImageView) messageActivityView.findViewById(R.id.user_icon);
            TextView newMessageCount = (TextView) messageActivityView.findViewById(R.id.new_message_count);

            User user = UserDao.getUserById(activity.userId);
            // A missing user or icon shows the default icon.
            if (user != null && user.icon != null) {
                user.icon.displayThumbnail(((MessageAdapter) adapter).getUserIconImageLoader(), userIcon);
            } else {
                userIcon.setImageResource(R.drawable.ic_default_user_icon);
            }

            // The count shown comes from UnreadManager's activity count, not from the list size.
            newMessageCount.setText(getString(R.string.trend_new_notification_format, UnreadManager.getInstance().getMessageActivityCount()));
            messageActivityView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected ListItemAdapter createAdapter() {
        return createMessageAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels an unfinished page load when the fragment pauses. The data observer is then
        // dropped until onResume adds it back.
        if (homeRequest != null && !homeRequest.isCancelled()) {
            homeRequest.cancel();
        }

        ((MessageAdapter) adapter).unregisterDataSetObserver(dataObserver);

        // Home-duration stats end on pause, hide and stop alike; onShow starts them.
        StatsManager.getInstance().endHomeDuration(this.getClass().getSimpleName());
    }

    @Override
    public void onHide() {
        super.onHide();
        StatsManager.getInstance().endHomeDuration(this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the activity strip on resume until an ActivityLoader result shows it again.
        showLatestActivity(null);

        ((MessageAdapter) adapter).registerDataSetObserver(dataObserver);
    }

    @Override
    public void onShow() {
        super.onShow();
        StatsManager.getInstance().startHomeDuration(this.getClass().getSimpleName());
    }

    /**
     * Picks the single visible view and always hides the loading view. A non-empty adapter shows
     * the list. Otherwise, a parent account without a kid sees the invite-teacher view, a parent
     * with a kid sees the parent blank view, and any other account sees the teacher blank view.
     */
    final void updateEmptyViews() {
        loadingView.setVisibility(View.GONE);
        if (((MessageAdapter) adapter).getCount() > 0) {
            parentBlankView.setVisibility(View.GONE);
            noTeacherBlankView.setVisibility(View.GONE);
            teacherBlankView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            if (AccountManager.isCurrentAccountParent()) {
                if (AccountManager.getCurrentAccountUser().getKid() == null) {
                    parentBlankView.setVisibility(View.GONE);
                    noTeacherBlankView.setVisibility(View.VISIBLE);
                    teacherBlankView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                } else {
                    parentBlankView.setVisibility(View.VISIBLE);
                    noTeacherBlankView.setVisibility(View.GONE);
                    teacherBlankView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                }
            } else {
                parentBlankView.setVisibility(View.GONE);
                noTeacherBlankView.setVisibility(View.GONE);
                teacherBlankView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so broadcasts keep editing the adapter while
        // the fragment is paused or stopped.
        registerMessageReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        assert result != null;

        parentBlankView = result.findViewById(R.id.view_blank_home_message_parent);
        noTeacherBlankView = result.findViewById(R.id.view_blank_home_message_parent_no_teacher);
        teacherBlankView = result.findViewById(R.id.view_blank_home_message_teacher);
        loadingView = result.findViewById(R.id.loading_view);

        ((Button) noTeacherBlankView.findViewById(R.id.invite_teacher)).setOnClickListener(new InviteTeacherClickListener(this));

        // Cleared before each database load so that its result can fill the list until a network
        // page arrives.
        ignoreResults = false;
        new MessageLoadTask().execute();

        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void registerMessageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("hzbjz.message.action.top.changed");
        filter.addAction("hzbjz.message.action.changed");
        getBaseActivity().registerReceiver(messageReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getBaseActivity().unregisterReceiver(messageReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        StatsManager.getInstance().endHomeDuration(this.getClass().getSimpleName());
    }

    @Override
    protected void clearRequest() {
        homeRequest = null;
    }

    @Override
    protected synchronized void loadData(LoadDirection action) {
        // Calls made while a request is running are ignored, so repeated pulls do not stack
        // requests.
        if (homeRequest == null || homeRequest.isCancelled()) {
            long sinceId = -1;
            HomeLoadCallback callback;
            // An empty adapter forces a forward load even on pull-up, because there is no oldest
            // message to page from. Forward loads keep sinceId at -1.
            if (action == LoadDirection.FORWARD || ((MessageAdapter) adapter).getCount() <= 0) {
                callback = forwardCallback;
            } else {
                // Backward paging starts from the oldest message's id. A missing or topped oldest
                // message leaves sinceId at -1.
                Message msg = ((MessageAdapter) adapter).getOldestMsg();
                if (msg != null && !msg.isTopped()) {
                    sinceId = msg._id;
                }
                callback = backwardCallback;
            }
            homeRequest = MessageListRequest.createHomeRequest(sinceId, PAGE_SIZE, callback);
            // Only forward loads can switch to the loading view, and only when the list is empty.
            if (callback.direction == LoadDirection.FORWARD) {
                showLoadingIfEmpty();
            }
            homeRequest.execute();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadData(LoadDirection.FORWARD);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadData(LoadDirection.BACKWARD);
    }

    @Override
    protected PullToRefreshListView createListView(View view) {
        PullToRefreshListView listView = (PullToRefreshListView) view.findViewById(R.id.trend_list);
        // BOTH enables pull-down, which loads forward, and pull-up, which loads backward.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setDividerDrawable(null);
        return listView;
    }

    protected MessageAdapter createMessageAdapter() {
        return new MessageAdapter(getBaseActivity());
    }

    @Override
    protected int getHeaderViewCount() {
        return 1;
    }

    @Override
    protected View createHeaderView(int index) {
        // Besides returning the header, this stores messageActivityView, which showLatestActivity
        // and onResume need to be set.
        View header = getThemedInflater().inflate(R.layout.fragment_trend_header, null);
        messageActivityView = header.findViewById(R.id.message_activity_view);
        messageActivityView.setOnClickListener(new ActivityEntryClickListener(this));
        return header;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trend;
    }

    @Override
    public boolean onUnreadUpdated() {
        // 加载动态
        if (UnreadManager.getInstance().getMessageActivityCount() > 0) {
            ActivityLoader.getInstance().doUpdateMessageActivity(new ActivitiesReceivedListener(this));
        }
        return false;
    }

    @Override
    public boolean onPushReceived(PushHelper.PushMessage msg) {
        boolean handled = true;
        // Push type 1 triggers a forward reload and is reported as handled. Other types are passed
        // to the base class, whose answer is returned.
        if (msg.type == 1) {
            loadData(LoadDirection.FORWARD);
        } else {
            handled = super.onPushReceived(msg);
        }
        return handled;
    }

    /**
     * When the adapter is empty, only the loading view is shown; a non-empty list is left as it
     * is.
     */
    private void showLoadingIfEmpty() {
        if (((MessageAdapter) adapter).getCount() <= 0) {
            parentBlankView.setVisibility(View.GONE);
            noTeacherBlankView.setVisibility(View.GONE);
            teacherBlankView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private class HomeLoadCallback extends ValueListener<List<Message>> {

        private LoadDirection direction;

        public HomeLoadCallback(LoadDirection direction) {
            this.direction = direction;
        }

        @Override
        public void onSuccess(List<Message> messages) {
            // Marks network data as present so a MessageLoadTask result that lands later is
            // dropped.
            ignoreResults = true;
            // A forward load, or any load into an empty list, replaces the items; a backward load
            // with existing items appends. The following notifyDataSetChanged reaches
            // DataChangeObserver, which updates the blank views.
            if (direction == LoadDirection.FORWARD || ((MessageAdapter) adapter).getCount() <= 0) {
                ((MessageAdapter) adapter).setItems(messages);
            } else {
                ((MessageAdapter) adapter).appendItems(messages);
            }
            ((MessageAdapter) adapter).notifyDataSetChanged();

            finishRefresh();
        }

        @Override
        public void onFailure(int statusCode, ApiException exception, String data) {
            // Failure and cancellation call updateEmptyViews directly, because the adapter data
            // did not change and the observer is not triggered.
            finishRefresh();
            updateEmptyViews();
            handleException(statusCode, exception);
        }

        @Override
        public void onCancelled() {
            finishRefresh();
            updateEmptyViews();
        }
    }

    /**
     * Runs the database read off the main thread, with showLoadingIfEmpty beforehand and setItems
     * afterwards.
     */
    private class MessageLoadTask extends PriorityAsyncTask<Void, Void, List<Message>> {

        @Override
        protected void onPreExecute() {
            showLoadingIfEmpty();
        }

        /**
         * Builds the first list from the database. Topped messages dated in the future come first
         * (by realCreateAt), then at most PAGE_SIZE minus their count of the rest, newest real
         * creation time first. For example, 3 future topped messages leave room for 17 others.
         */
        @Override
        protected List<Message> doInBackground(Void... params) {
            List<Message> futureMessages = new ArrayList<Message>();
            List<Message> topMessages = MessageDao.getAll(Selector.from(Message.class).where("top", "=", 1).orderBy("realCreateAt", true));
            List<Message> pastMessages = new ArrayList<Message>();
            for (Message m : topMessages) {
                // A topped message with no messageDate counts as past.
                if (m.messageDate != null) {
                    if (m.messageDate.getTimeInMillis() > System.currentTimeMillis()) {
                        futureMessages.add(m);
                    } else {
                        pastMessages.add(m);
                    }
                } else {
                    pastMessages.add(m);
                }
            }
            // With PAGE_SIZE or more future topped messages, all of them are returned and no
            // untopped rows are read.
            if (futureMessages.size() < PAGE_SIZE) {
                int limit = PAGE_SIZE - futureMessages.size();
                // Untopped rows keep their real time in createAt, topped ones in realCreateAt.
                List<Message> messages = MessageDao.getAll(Selector.from(Message.class).where("top", "=", 0).orderBy("createAt", true).limit(limit));
                if (messages != null) {
                    pastMessages.addAll(messages);
                }
                Collections.sort(pastMessages, new Comparator<Message>() {
                    @Override
                    public int compare(Message a, Message b) {
                        return b.getDisplayCreateAt().compareTo(a.getDisplayCreateAt());
                    }
                });
                // Past topped rows and untopped rows are merged and cut to limit. For example,
                // limit 17 with 5 past topped and 17 untopped rows keeps the newest 17 of 22.
                futureMessages.addAll(pastMessages.subList(0, Math.min(limit, pastMessages.size())));
            }
            return futureMessages;
        }

        @Override
        protected void onPostExecute(List<Message> messages) {
            // Skipped once a network callback has already filled the adapter.
            if (!ignoreResults) {
                ((MessageAdapter) adapter).setItems(messages);
                ((MessageAdapter) adapter).notifyDataSetChanged();
            }
        }
    }

}
