/*
 * Shows complaint posts in a list that pages both ways. It is filled first from cached ids on a
 * background task and then from server pages requested by loadData. resultIgnored ties the two
 * sources together: once a server page succeeds, a later cache result is discarded. A broadcast
 * receiver, registered from onCreate to onDestroy, patches single items in the adapter. The second
 * of two header rows shows the first activity with the unread activity count, fetched whenever
 * that count is above zero, and visibility changes start and end a stats duration keyed by the
 * class name.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.GroupDao;
import com.ralvevan.android.hzbjz.dao.IdDao;
import com.ralvevan.android.hzbjz.dao.UserDao;
import com.ralvevan.android.hzbjz.entity.Activity;
import com.ralvevan.android.hzbjz.entity.Complaining;
import com.ralvevan.android.hzbjz.entity.ComplainingId;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.GetHomeComplainingsRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.ComplainingAdapter;
import com.ralvevan.android.hzbjz.ui.adapter.ListItemAdapter;
import com.ralvevan.android.hzbjz.util.ActivityLoader;
import com.ralvevan.android.hzbjz.util.PushHelper;
import com.ralvevan.android.hzbjz.util.StatsManager;
import com.ralvevan.android.hzbjz.util.ThemeHelper;
import com.ralvevan.android.hzbjz.util.UnreadManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.task.PriorityAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ComplainListFragment extends PullToRefreshListFragment {
    /**
     * False until a server page succeeds; reset in onCreateView before each cache read.
     */
    private boolean resultIgnored = false;
    /**
     * There is one callback per direction, so a result knows whether to replace the list or append
     * to it.
     */
    private ComplainCallback forwardCallback = new ComplainCallback(LoadDirection.FORWARD);
    private ComplainCallback backwardCallback = new ComplainCallback(LoadDirection.BACKWARD);
    private GetHomeComplainingsRequest complainsRequest;

    /**
     * Lives from onCreate to onDestroy, so item changes arrive even while the fragment is paused
     * or hidden.
     */
    private BroadcastReceiver changeReceiver = new ComplainChangeReceiver(this);
    private View activityHeaderView;

    @Override
    protected ListItemAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The cancelled request stays referenced, but loadData treats a cancelled request as
        // finished, so the next load starts a new one.
        if (complainsRequest != null && !complainsRequest.isCancelled()) {
            complainsRequest.cancel();
        }

        // The duration is ended on pause, hide and stop, but started only in onShow.
        StatsManager.getInstance().endGossipDuration(getClass().getSimpleName());
    }

    @Override
    public void onHide() {
        super.onHide();

        StatsManager.getInstance().endGossipDuration(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();

        StatsManager.getInstance().endGossipDuration(getClass().getSimpleName());
    }

    @Override
    public void onShow() {
        super.onShow();

        StatsManager.getInstance().startGossipDuration(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the activity header first; it reappears only when onUnreadUpdated fetches
        // activities and bindHeader gets a non-empty list. This relies on header position 1 having
        // been created, because bindHeader dereferences activityHeaderView.
        bindHeader(null);

        onUnreadUpdated();
    }

    @Override
    protected void clearRequest() {
        complainsRequest = null;
    }

    @Override
    protected synchronized void loadData(LoadDirection direction) {
        if (complainsRequest != null && !complainsRequest.isCancelled()) {
            listView.onRefreshComplete();
            return;
        }

        // A pull-up with items loaded sends the adapter's oldest id with backwardCallback. A
        // pull-up on an empty list falls back to id -1 and forwardCallback, the same as a
        // pull-down.
        long id = -1;
        ComplainCallback callback = forwardCallback;
        if (direction != LoadDirection.FORWARD && ((ComplainingAdapter) adapter).getCount() > 0) {
            id = ((ComplainingAdapter) adapter).getOldestId();
            callback = backwardCallback;
        }

        complainsRequest = GetHomeComplainingsRequest.create(id, 0, callback);
        complainsRequest.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // Cleared before the cache read so its result is shown unless a server page succeeds
        // first.
        resultIgnored = false;
        new ComplainLoadTask().execute();

        return root;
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
    protected int getHeaderViewCount() {
        // Must match createHeaderView, which builds rows for positions 0 and 1 and returns null
        // for any other position.
        return 2;
    }

    @Override
    protected View createHeaderView(int position) {
        View header = null;
        if (position == 0) {
            header = ThemeHelper.getThemeLayoutInflater()
                    .inflate(R.layout.fragment_complain_header_button, null);
            header.setOnClickListener(new NewComplainClickListener(this));
        } else if (position == 1) {
            header = getThemedInflater().inflate(R.layout.fragment_complain_header, null);
            // Kept so that bindHeader can fill it and toggle its visibility.
            activityHeaderView = header.findViewById(R.id.complaining_activity_view);
            activityHeaderView.setOnClickListener(new ActivityHeaderClickListener(this));
        }

        return header;
    }

    private void registerChangeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("hzbjz.complaining.action.changed");
        getBaseActivity().registerReceiver(changeReceiver, filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerChangeReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Paired with registerChangeReceiver in onCreate on the same activity.
        getBaseActivity().unregisterReceiver(changeReceiver);
    }

    @Override
    protected PullToRefreshListView createListView(View root) {
        PullToRefreshListView listView = (PullToRefreshListView) root.findViewById(R.id.complain_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        return listView;
    }

    void bindHeader(List<Activity> activities) {
        // Null or empty hides the header; only the first activity is displayed.
        if (activities == null || activities.size() == 0) {
            activityHeaderView.setVisibility(View.GONE);
            return;
        }

        Activity activity = activities.get(0);

        ImageView userIcon = (ImageView) activityHeaderView.findViewById(R.id.user_icon);
        TextView newMessageCount = (TextView) activityHeaderView.findViewById(R.id.new_message_count);

        User user = UserDao.getUserById(activity.userId);
        // A missing user or icon shows the default icon.
        if (user != null && user.icon != null) {
            user.icon.displayThumbnail(((ComplainingAdapter) adapter).getUserIconImageLoader(), userIcon);
        } else {
            userIcon.setImageResource(R.drawable.ic_default_user_icon);
        }
        // The label shows the unread complaining-activity count from UnreadManager, not the size
        // of the list passed in.
        newMessageCount.setText(String.format("新消息(%d)", UnreadManager.getInstance().getComplainingActivityCount()));

        activityHeaderView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onUnreadUpdated() {
        if (UnreadManager.getInstance().getComplainingActivityCount() > 0) {
            // Nothing is fetched when the count is zero, so the header keeps its last binding.
            ActivityLoader.getInstance().doUpdateComplainingActivity(new ComplainsCallbackListener(this));
        }

        // Returns false whether or not a fetch was started.
        return false;
    }

    protected ComplainingAdapter newAdapter() {
        return new ComplainingAdapter(getBaseActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_complain;
    }

    @Override
    public boolean onPushReceived(PushHelper.PushMessage pushMessage) {
        // Push type 2 reloads the newest page and is reported as handled.
        if (pushMessage.type == 2) {
            loadData(LoadDirection.FORWARD);
            return true;
        } else
            return super.onPushReceived(pushMessage);
    }

    private class ComplainLoadTask extends PriorityAsyncTask<Void, Void, List<Complaining>> {
        @Override
        protected List<Complaining> doInBackground(Void... params) {
            List<Long> complainingIds = IdDao.getIds(ComplainingId.class, 0L, 20);
            List<Complaining> complainings = new ArrayList<>();
            for (long complainingId : complainingIds) {
                Complaining complaining = GroupDao.getEntityById(Complaining.class, complainingId);
                complainings.add(complaining);
            }

            // Sorted with the same createAtComparator that the change receiver uses for
            // binarySearch, so items inserted later land in order.
            Collections.sort(complainings, Complaining.createAtComparator);

            return complainings;
        }

        @Override
        protected void onPostExecute(List<Complaining> complainings) {
            // Skipped once a server page has succeeded, so cached posts never replace fresh ones.
            if (!resultIgnored) {
                ((ComplainingAdapter) adapter).setItems(complainings);
                ((ComplainingAdapter) adapter).notifyDataSetChanged();
            }
        }
    }

    private class ComplainCallback extends ValueListener<List<Complaining>> {
        private LoadDirection pageDirection;

        public ComplainCallback(LoadDirection pageDirection) {
            this.pageDirection = pageDirection;
        }

        @Override
        public void onSuccess(List<Complaining> result) {
            finishRefresh();
            // Set before the adapter is touched, so any cache read still running is dropped.
            resultIgnored = true;
            // A backward page is appended only when items already exist; a backward page that
            // arrives after the list was emptied replaces the list instead.
            if (pageDirection != LoadDirection.FORWARD && ((ComplainingAdapter) adapter).getCount() > 0) {
                ((ComplainingAdapter) adapter).appendItems(result);
            } else {
                ((ComplainingAdapter) adapter).setItems(result);
            }

            ((ComplainingAdapter) adapter).notifyDataSetChanged();
        }

        @Override
        public void onFailure(int errorCode, ApiException e, String msg) {
            finishRefresh();
            // resultIgnored is left unchanged, so a pending cache read can still fill the list
            // after a failed request.
            handleException(errorCode, e);
        }

        @Override
        public void onCancelled() {
            finishRefresh();
        }
    }
}
