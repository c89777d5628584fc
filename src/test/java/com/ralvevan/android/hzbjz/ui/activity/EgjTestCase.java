package com.ralvevan.android.hzbjz.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvevan.android.hzbjz.AppTestCase;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.SignRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** Screen helpers of the complaint, public chat and demo tests. */
public abstract class EgjTestCase extends AppTestCase {

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list's own adapter (without its header rows). */
    public static ListAdapter items(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    public static ListAdapter items(PullToRefreshListView list) {
        return items(list.getRefreshableView());
    }

    /** The view the app's adapter builds for a row (its click listener included). */
    public static View row(ListView list, int position) {
        return items(list).getView(position, null, list);
    }

    public static View row(PullToRefreshListView list, int position) {
        return row(list.getRefreshableView(), position);
    }

    /** Taps the left or right end of the activity's title bar. */
    public static void tapTitle(Activity activity, boolean right) throws Exception {
        View bar = activity.findViewById(R.id.title_bar);
        waitUntil(() -> bar.getWidth() > 0);
        float x = right ? bar.getWidth() - 2 : 2, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Clicks a row of the list dialog that is showing. */
    public static void chooseInList(int position) throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        View row = rows.getAdapter().getView(position, null, rows);
        if (!row.performClick()) {
            rows.performItemClick(row, position, position);
        }
    }

    /** Signs in an existing user (password secret1) through the app's request. */
    public static void login(String mobile) throws Exception {
        boolean[] done = {false};
        SignRequest.newSignInRequest(mobile, "secret1", new ValueListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                done[0] = true;
            }

            @Override
            public void onFailure(int code, ApiException e, String msg) {
                throw new AssertionError("sign-in failed: " + code);
            }

            @Override
            public void onCancelled() {
            }
        }).execute();
        waitUntil(() -> done[0]);
    }
}
