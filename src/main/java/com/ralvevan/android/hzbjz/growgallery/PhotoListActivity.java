/*
 * List screen of dated image groups fetched in pages from the server. onCreate sets up the
 * recycler view and schedules the first fetch through a no-op AsyncTask, whose onPostExecute calls
 * loadGrowData on the main thread after the adapter is attached. loadGrowData allows one
 * GrowPhotosRequest at a time; GrowDataCallback turns each GrowImages entry into a PhotoItem
 * appended to growItems, refreshes the adapter and clears the request so a later load can start.
 */
package com.ralvevan.android.hzbjz.growgallery;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.GrowData;
import com.ralvevan.android.hzbjz.entity.GrowImages;
import com.ralvevan.android.hzbjz.entity.list.ImageList;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.GrowPhotosRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 层级图片list界面
 */
public class PhotoListActivity extends BaseActivity {
    /**
     * Request in flight, or null when none; every callback path resets it.
     */
    private GrowPhotosRequest growDataTask;
    GrowDataCallback dataCallback = new GrowDataCallback();
    /**
     * Backs the adapter; items are only appended, so pages accumulate across loads.
     */
    List<PhotoItem> growItems;
    PhotoListAdapter adapter;
    /**
     * Zero on the first load; replaced by each successful response's minimum message id.
     */
    long minMessageId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        growItems = new ArrayList<>();
        UltimateRecyclerView ultimateRecyclerView = (UltimateRecyclerView)findViewById(R.id.rcv_images_list);
        ultimateRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ultimateRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ultimateRecyclerView.setHasFixedSize(true);

        // Calling this before the adapter is created works only because the load is deferred to
        // onPostExecute, which runs after onCreate returns.
        startFirstLoad();
        adapter = new PhotoListAdapter(this,growItems);
        ultimateRecyclerView.setAdapter(adapter);
        ultimateRecyclerView.enableLoadmore();
        ultimateRecyclerView.setOnLoadMoreListener(new PhotoLoadMoreListener(this));

    }

    /**
     * No background work is done here. onPostExecute starts the first load on the main thread
     * after onCreate. An AsyncTask runs only once, so startFirstLoad must not be called
     * again.
     */
    private AsyncTask<Void, Void, JSONObject> loadTask = new AsyncTask<Void, Void, JSONObject>(){
        @Override
        protected JSONObject doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            loadGrowData(minMessageId);
        }

        @Override
        protected void onCancelled() {

        }
    };

    private void startFirstLoad() {
        loadTask.execute();
    }

    void loadGrowData(Long minMessageId) {
        // A call while a request is running and not cancelled is ignored, so repeated load-more
        // events do not start overlapping requests.
        if (growDataTask == null || growDataTask.isCancelled()) {
            growDataTask = new GrowPhotosRequest(minMessageId, dataCallback);
            growDataTask.execute();
        }
    }


    private class GrowDataCallback extends ValueListener<GrowData> {
        @Override
        public void onSuccess(GrowData growData) {
            minMessageId = growData.getMinMessageId();
            for(GrowImages growImages:growData.getPhotos()){
                PhotoItem item = new PhotoItem();
                item.setContent(growImages.getDate());
                item.setImages(ImageList.getImageArrayString(growImages.images));
                growItems.add(item);
            }
            // One full refresh after all new items are appended.
            adapter.notifyDataSetChanged();
            growDataTask = null;
        }

        @Override
        public void onFailure(int code, ApiException exception, String error) {
            closeProgress();
            handleException(code, exception);
            // Cleared after reporting, so a retry can start a new request.
            growDataTask = null;
        }

        @Override
        public void onCancelled() {
            closeProgress();
            growDataTask = null;
        }
    }
}
