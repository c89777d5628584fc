/*
 * Shows a pull-to-refresh list of activity entries of one of two kinds. The kind comes from an int
 * intent extra, and any unknown value becomes the message kind. onCreate counts the screen open
 * for that kind and starts a fresh load, and onResume clears the unread count for the kind shown.
 * loadData keeps at most one ActivityListRequest running, either a fresh load with since -1 or a
 * page older than the adapter's oldest id. Results go to one of two callbacks, which replace or
 * append the adapter's items.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Activity;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.ActivityListRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.ActivityAdapter;
import com.ralvevan.android.hzbjz.ui.adapter.ListItemAdapter;
import com.ralvevan.android.hzbjz.util.StatsManager;
import com.ralvevan.android.hzbjz.util.UnreadManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class ActivityActivity extends PullToRefreshListActivity {
    /**
     * Values of the type extra; every later branch only tells these two apart.
     */
    public static final int MESSAGE_TYPE = 1;
    public static final int COMPLAINING_TYPE = 2;
    /**
     * A request that is set and not cancelled counts as running, and loadData then starts nothing
     * new. It is set to null by clearRequest and by the callback on failure or cancel.
     */
    private ActivityListRequest listRequest;
    /**
     * One long-lived callback per direction, so a result knows whether to replace or append the
     * items.
     */
    private ActivityListCallback forwardCallback = new ActivityListCallback(LoadDirection.FORWARD);
    private ActivityListCallback backwardCallback = new ActivityListCallback(LoadDirection.BACKWARD);
    private int activityType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityType = getIntent().getIntExtra("hzbjz.activity.extra.type", MESSAGE_TYPE);

        // For example, an extra of 5 falls back to MESSAGE_TYPE, so the stats and unread calls
        // always hit one of the two kinds.
        if (activityType != MESSAGE_TYPE && activityType != COMPLAINING_TYPE) {
            activityType = MESSAGE_TYPE;
        }

        if (activityType == MESSAGE_TYPE) {
            StatsManager.getInstance().incMessageHomeOpenActivityTimes();
        } else {
            StatsManager.getInstance().incGossipOpenActivityTimes();
        }

        loadData(LoadDirection.FORWARD);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activityType == MESSAGE_TYPE) {
            UnreadManager.getInstance().clearMessageActivityCount();
        } else if (activityType == COMPLAINING_TYPE) {
            UnreadManager.getInstance().clearComplainingActivityCount();
        }
    }

    protected ActivityAdapter newListAdapter() {
        return new ActivityAdapter(this);
    }

    @Override
    protected ListItemAdapter createAdapter() {
        return newListAdapter();
    }

    @Override
    protected void clearRequest() {
        listRequest = null;
    }

    @Override
    protected synchronized void loadData(LoadDirection direction) {
        if (listRequest == null || listRequest.isCancelled()) {
            long since;
            ActivityListCallback callback;
            // A backward load on an empty list has no oldest id to page from. It becomes a fresh
            // load with since -1 and the forward callback, which replaces the items.
            if (direction == LoadDirection.FORWARD || ((ActivityAdapter)adapter).getCount() <= 0) {
                since = -1L;
                callback = forwardCallback;
            } else {
                // Paging asks for entries older than the oldest one already shown.
                since = ((ActivityAdapter)adapter).getOldestId();
                callback = backwardCallback;
            }

            if (activityType == MESSAGE_TYPE) {
                listRequest = ActivityListRequest.createMessageRequest(since, callback);
            } else {
                listRequest = ActivityListRequest.createComplainingRequest(since, callback);
            }
            listRequest.execute();
        } else {
            listView.onRefreshComplete();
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
    protected PullToRefreshListView createListView() {
        PullToRefreshListView listView = (PullToRefreshListView)this.findViewById(R.id.activity_list);
        // Only pulling from the end is enabled, so the gesture loads older entries.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        return listView;
    }

    private class ActivityListCallback extends ValueListener<List<Activity>> {

        private LoadDirection direction;

        public ActivityListCallback(LoadDirection direction) {
            this.direction = direction;
        }

        @Override
        public void onSuccess(List<Activity> result) {
            finishRefreshing();
            // This is the same empty-list rule as in loadData: a backward result that lands on an
            // empty adapter replaces the items instead of appending.
            if (direction == LoadDirection.FORWARD
                    || ((ActivityAdapter)adapter).getCount() <= 0) {
                ((ActivityAdapter)adapter).setItems(result);
            } else {
                ((ActivityAdapter)adapter).appendItems(result);
            }
            ((ActivityAdapter)adapter).notifyDataSetChanged();
        }

        @Override
        public void onFailure(int code, ApiException e, String errMsg) {
            finishRefreshing();
            handleException(code, e);
            // Dropping the request lets the next pull start a new load.
            listRequest = null;
        }

        @Override
        public void onCancelled() {
            finishRefreshing();
            listRequest = null;
        }
    }
}
