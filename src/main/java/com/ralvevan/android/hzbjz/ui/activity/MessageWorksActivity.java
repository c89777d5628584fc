/*
 * Shows the works submitted for one message and provides the upload and submit steps for a new
 * image work. Non-teacher accounts get the single-image picker when data is ready. onImageChosen
 * passes a non-empty selection to MessageWorksShowRunnable on the main handler. uploadImages runs
 * a FileUploadRequest that reports to uploadCallback, and sendImage runs a CreateWorksRequest that
 * reports to sendCallback; each one starts only when its previous task is absent or cancelled.
 * onResume refetches the whole list through MessageWorksRequest, and WorksPageCallback replaces
 * the adapter's items.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.request.FileUploadRequest;
import com.ralvevan.android.hzbjz.request.MessageWorksRequest;
import com.ralvevan.android.hzbjz.ui.adapter.WorksAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class MessageWorksActivity extends PullToRefreshListActivity {
    @Override
    protected com.ralvevan.android.hzbjz.ui.adapter.ListItemAdapter createAdapter() {
        return createWorksAdapter();
    }

    @Override
    protected void onDataReady() {
        // Teachers skip the picker. onCreate also clears the title bar's right-hand text for them.
        if(!com.ralvevan.android.hzbjz.account.AccountManager.isCurrentAccountTeacher()) {
            pickImageSingle();
        }
    }

    private long messageId;

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        // Holds -1 when the extra is missing, and loadData then does nothing.
        messageId = getIntent().getLongExtra("hzbjz.activity.extra.message-id", -1L);
    }

    @Override
    public void onImageChosen(@Nullable List list) {
        // An empty or null selection leaves the screen unchanged.
        if(list == null || list.size() == 0) {
            return;
        }

        // The runnable runs on the main thread 100 ms later instead of inside this callback.
        Hzb.mainHandler.postDelayed(new MessageWorksShowRunnable(this, list), 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(com.ralvevan.android.hzbjz.account.AccountManager.isCurrentAccountTeacher()) {
            titleBar.setRightText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the list every time the screen returns to the foreground.
        loadData(LoadDirection.FORWARD);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_works;
    }

    @Override
    protected PullToRefreshListView createListView() {
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.works_list);
        // DISABLED turns off pull gestures, so the list refreshes only through onResume.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        return listView;
    }

    private MessageWorksRequest loadTask;
    private com.ralvevan.android.hzbjz.request.base.ValueListener<List<com.ralvevan.android.hzbjz.entity.Works>> forwardCallback = new com.ralvevan.android.hzbjz.ui.activity.MessageWorksActivity.WorksPageCallback(LoadDirection.FORWARD);
    private com.ralvevan.android.hzbjz.request.base.ValueListener<List<com.ralvevan.android.hzbjz.entity.Works>> backwardCallback = new com.ralvevan.android.hzbjz.ui.activity.MessageWorksActivity.WorksPageCallback(LoadDirection.BACKWARD);
    private com.ralvevan.android.hzbjz.request.base.ValueListener<Image> uploadCallback = new MessageWorksImageCallback(this);
    private com.ralvevan.android.hzbjz.request.base.ValueListener<com.ralvevan.android.hzbjz.entity.Works> sendCallback = new MessageWorksSendCallback(this);

    @Override
    protected void clearRequest() {
        loadTask = null;
    }

    @Override
    protected synchronized void loadData(LoadDirection direction) {
        if(messageId == -1) {
            return;
        }
        // A request that is still running is kept, and the call only closes the refresh indicator.
        if (loadTask != null && !loadTask.isCancelled()) {
            listView.onRefreshComplete();
            return;
        }

        // The whole list comes from one request with no paging cursor.
        loadTask = new MessageWorksRequest(messageId, forwardCallback);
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
        PullToRefreshListView listView = (PullToRefreshListView) contentView.findViewById(R.id.works_list);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        return listView;
    }

    protected WorksAdapter createWorksAdapter() {
        return new WorksAdapter(this);
    }

    FileUploadRequest.ImageFileUpload uploadTask;

    private boolean isUploading() {
        if(uploadTask != null && !uploadTask.isCancelled()) {
            return true;
        }
        return false;
    }

    /**
     * A new upload starts only when no live upload task exists. The loading dialog is given the
     * task it tracks.
     */
    final void uploadImages(String filePath) {
        if(!isUploading()) {
            uploadTask = new FileUploadRequest.ImageFileUpload(filePath, uploadCallback);
            uploadTask.execute();
            showLoadingDialog(R.string.common_process_hint, uploadTask, true);
        }
    }

    com.ralvevan.android.hzbjz.request.CreateWorksRequest sendTask;

    private boolean isSending() {
        if(sendTask != null && !sendTask.isCancelled()) {
            return true;
        }
        return false;
    }

    /**
     * Creates the work from an uploaded image. Calls are ignored while a previous create request
     * is still live.
     */
    void sendImage(Image image) {
        if(!isSending()) {
            sendTask = new com.ralvevan.android.hzbjz.request.CreateWorksRequest(messageId, image, sendCallback);
            sendTask.execute();
        }
    }

    private class WorksPageCallback extends com.ralvevan.android.hzbjz.request.base.ValueListener<List<com.ralvevan.android.hzbjz.entity.Works>> {
        private LoadDirection direction;

        public WorksPageCallback(LoadDirection direction) {
            this.direction = direction;
        }

        @Override
        public void onSuccess(List<com.ralvevan.android.hzbjz.entity.Works> list) {
            finishRefreshing();
            ((WorksAdapter) adapter).setItems(list);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(int error, ApiException e, String raw) {
            finishRefreshing();
            handleException(error, e);
            // Clearing the task after a failure allows the next loadData to retry.
            loadTask = null;
        }

        @Override
        public void onCancelled() {
            finishRefreshing();
            loadTask = null;
        }
    }
}
