/*
 * Fetches a list of users once in onCreate with a BlacklistFetchRequest and shows them in a
 * ListView through a ProfileUserAdapter. A loading dialog is bound to the request while it runs.
 * Results go to a BlackListCallback built with this activity, which can reach the package-visible
 * adapter and request.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.request.BlacklistFetchRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.ProfileUserAdapter;

import java.util.List;

public class BlackListActivity extends BaseActivity {

    private ListView blackListView;
    ProfileUserAdapter blackListAdapter;
    BlacklistFetchRequest loadRequest;

    private ValueListener<List<User>> loadCallback = new BlackListCallback(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blacklist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        blackListAdapter = new ProfileUserAdapter(this);
        blackListView = (ListView)this.findViewById(R.id.black_list);
        blackListView.setAdapter(blackListAdapter);
        loadBlacklist();
    }

    /**
     * A request that exists and is not cancelled counts as loading.
     */
    private boolean isLoading() {
        return loadRequest != null && !loadRequest.isCancelled();
    }

    private void loadBlacklist() {
        // Guards against a second fetch while one is still running.
        if (!isLoading()) {
            loadRequest = new BlacklistFetchRequest(loadCallback);
            loadRequest.execute();
            showLoadingDialog(R.string.blacklist_loading, loadRequest, false);
        }
    }

}
