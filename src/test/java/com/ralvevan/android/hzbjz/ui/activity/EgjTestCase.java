package com.ralvevan.android.hzbjz.ui.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvevan.android.hzbjz.AppTestCase;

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

    /** Clicks a row of the list dialog that is showing. */
    public static void chooseInList(int position) throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        View row = rows.getAdapter().getView(position, null, rows);
        if (!row.performClick()) {
            rows.performItemClick(row, position, position);
        }
    }

}
