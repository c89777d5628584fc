/*
 * Shows chats near the device. Creating the view asks the location helper for a position; when it
 * arrives, LocationUpdateTask stores the coordinates and starts a load through loadData, which
 * keeps at most one live request in nearestRequest. Each request gets its own ChatListCallback,
 * which fills the adapter, closes the loading dialog and clears nearestRequest, unless its request
 * was cancelled and replaced.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.util.BaiduLocationHelper;
import com.ralvevan.android.hzbjz.request.ChatListRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.ChatListAdapter;
import com.ralvevan.android.hzbjz.ui.adapter.ListItemAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class NearestChatFragment extends PullToRefreshListFragment {

  /**
   * Both stay 0 until the first location result is applied.
   */
  double latitude;
  double longitude;

  ChatListRequest nearestRequest;
  private BaiduLocationHelper locationService = BaiduLocationHelper.getInstance();

  @Override
  protected ListItemAdapter createAdapter() {
    return createNearestAdapter();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_nearest_public_chat;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Asked before the view exists; the result comes back through NearestLocationCallback, which
    // posts it to the UI thread.
    locationService.requestLocation(new NearestLocationCallback(this));
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  protected PullToRefreshListView createListView(View container) {

    PullToRefreshListView listView = (PullToRefreshListView)container
        .findViewById(R.id.nearest_list_view);

    // Pull gestures are off, so loads come from location updates.
    listView.setMode(PullToRefreshBase.Mode.DISABLED);

    return listView;
  }

  protected ChatListAdapter createNearestAdapter() {
    return new ChatListAdapter(getBaseActivity());
  }

  @Override
  protected void clearRequest() {
    nearestRequest = null;
  }

  @Override
  protected synchronized void loadData(LoadDirection direction) {

    // A request that is in flight and not cancelled blocks a new one; the pull view is only told
    // the refresh is done.
    if (nearestRequest == null || nearestRequest.isCancelled()) {

      ChatListCallback chatCallback = new ChatListCallback();
      // The callback keeps its own request so replaced() can tell it apart from a newer one.
      nearestRequest = chatCallback.request = ChatListRequest.createNearestRequest(latitude, longitude, chatCallback);

      nearestRequest.execute();

      showLoadingDialog(R.string.common_process_hint, nearestRequest, false);

    } else {
      listView.onRefreshComplete();
    }
  }

  /*
   * 用户下拉刷新处理
   */
  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    loadData(LoadDirection.FORWARD);
  }

  /*
   * 用户上拉加载更多处理
   */
  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    loadData(LoadDirection.BACKWARD);
  }

  /**
   * Each load gets its own callback. The end of a load that was cancelled and replaced by another
   * is ignored, so it neither fills the list nor closes the loading dialog of the newer load.
   */
  private class ChatListCallback extends ValueListener<List<Chat>> {

    ChatListRequest request;

    private boolean replaced() {
      // Example: load A is cancelled and load B started; when A ends, A is not nearestRequest and
      // A is cancelled, so it is ignored. A cancelled request that is still current is handled
      // normally.
      return request != nearestRequest && request.isCancelled();
    }

    @Override
    public void onSuccess(List<Chat> chatList) {

      if (replaced()) {
        return;
      }

      closeProgress();

      ((ChatListAdapter)adapter).setItems(chatList);

      ((ChatListAdapter)adapter).notifyDataSetChanged();

      // Clearing lets the next loadData start a new request.
      nearestRequest = null;
    }

    @Override
    public void onFailure(int errorCode, ApiException e, String errorMessage) {

      if (replaced()) {
        return;
      }

      closeProgress();

      handleException(errorCode, e);

      nearestRequest = null;
    }

    @Override
    public void onCancelled() {
      if (replaced()) {
        return;
      }
      closeProgress();
      nearestRequest = null;
    }
  }

}
