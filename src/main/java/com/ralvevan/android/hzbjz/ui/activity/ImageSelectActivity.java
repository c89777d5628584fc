/*
 * Lets the user pick device images, either a single image that ends the activity at once or
 * several, up to IMAGE_SELECT_MAX_COUNT, collected in a horizontal strip. Preselected images come
 * as a string list from the launch intent or saved state and are parsed into ImageItem objects;
 * the result returns as a string list under the same extra key. onResume starts an ImageLoadTask
 * for one album or all albums, cancelling any running task, and the task fills the grid.
 * AlbumSelectFragment reports album choices through the listener callbacks, which reload the grid.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.image.ImageAlbum;
import com.ralvevan.android.hzbjz.image.ImageItem;
import com.ralvevan.android.hzbjz.network.task.AsyncLoadTask;
import com.ralvevan.android.hzbjz.ui.adapter.ImageSelectAdapter;
import com.ralvevan.android.hzbjz.ui.adapter.ImageSelectedAdapter;
import com.ralvevan.android.hzbjz.ui.fragment.AlbumSelectFragment;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectActivity extends BaseActivity implements AlbumSelectFragment.AlbumSelectionListener {
    public static final String KEY_ALBUM_ID = "key.album.id";
    public static final String KEY_SELECTED_IMAGES = "key.selected.images";
    private static final String ALBUM_FRAGMENT_TAG = "fragment.image.select.album";
    private ImageAlbum album;
    private List<ImageItem> selectedImages;
    private AlbumSelectFragment albumFragment;
    private LinearLayout selectedContainer;
    private GridView imageGrid;
    private ImageSelectAdapter imageAdapter;
    private TextView confirmButton;
    RecyclerView selectedList;
    ImageSelectedAdapter selectedAdapter;
    private ImageLoadTask loadTask;
    /**
     * When true, tapping a grid item ends the activity with that image and the selected strip is
     * hidden.
     */
    private boolean singleSelection = false;
    /**
     * Guards the grid adapter's item replacement in ImageLoadTask.showImages.
     */
    private final Object listLock = new Object();
    private Runnable scrollRunnable = new ImageSelectScrollRunnable(this);

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);

        Intent intent = getIntent();
        // Read before the layout is built because onCreate relies on this flag and on
        // selectedImages.
        this.singleSelection = intent.getBooleanExtra("hzbjz.activity.extra.flag", false);

        ArrayList<String> tempImageStrings = null;
        // A fresh start takes the preselected images from the intent; a restore takes them, and
        // the album, from saved state and ignores the intent list.
        if (null == savedInstanceState) {
            tempImageStrings = intent.getStringArrayListExtra("hzbjz.activity.extra.image-list");
        } else {
            tempImageStrings = savedInstanceState.getStringArrayList(KEY_SELECTED_IMAGES);
            this.album = ImageAlbum.getAlbumById(this, savedInstanceState.getLong(KEY_ALBUM_ID));
        }

        // This list backs selectedAdapter, so adds and removes in onItemStateChanged show in the
        // strip.
        this.selectedImages = ImageItem.parseImageStrings(tempImageStrings);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectedContainer = (LinearLayout) findViewById(R.id.ll_select_images);

        imageGrid = (GridView) findViewById(R.id.image_select_grid);
        imageAdapter = new ImageSelectAdapter(this);
        imageGrid.setAdapter(imageAdapter);

        selectedList = (RecyclerView) findViewById(R.id.image_select_selected_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedList.setLayoutManager(linearLayoutManager);
        selectedAdapter = new ImageSelectedAdapter(this, selectedImages);
        selectedList.setAdapter(selectedAdapter);

        confirmButton = (TextView) findViewById(R.id.image_select_button);
        confirmButton.setOnClickListener(new ImageSelectClickListener(this));

        // Sets the count text and keeps the button disabled until at least one image is selected.
        updateConfirmButton();

        if (this.singleSelection) {
            findViewById(R.id.image_select_selected_list_container).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to the activity reloads the grid.
        if (this.album != null) {
            this.titleBar.setCenterText(album.bucketName);
            loadAlbumImagesOf(album);
        } else {
            this.titleBar.setCenterText("\u6240\u6709\u7167\u7247");
            loadAlbumImages(ImageAlbum.loadImageAlbums(getApplicationContext()));
        }
    }

    /**
     * Collects every album's bucket id into one list so a single task run loads them all.
     */
    private void loadAlbumImages(List<ImageAlbum> albums) {
        if (loadTask != null) {
            loadTask.cancel();
        }
        selectedContainer.setVisibility(View.VISIBLE);
        loadTask = new ImageLoadTask();

        List<Long> bucketIds = new ArrayList<Long>();
        // With a null or empty album list the new task is never executed, so the grid keeps what
        // it showed before.
        if (albums != null && albums.size() != 0) {
            for (ImageAlbum album : albums) {
                bucketIds.add(album.bucketId);
            }
            loadTask.execute(new List[] {
                bucketIds
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 0 is written when there is no album and is handed back to getAlbumById on restore.
        outState.putLong(KEY_ALBUM_ID, this.album != null ? album.bucketId : 0);
        outState.putStringArrayList(KEY_SELECTED_IMAGES, ImageItem.buildImageStrings(this.selectedImages));
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Restored before super, so album is set by the time onResume next reloads the grid.
        this.album = ImageAlbum.getAlbumById(this, savedInstanceState.getLong(KEY_ALBUM_ID, 0));

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDataReady() {
        showAlbumPicker();
    }

    private void showAlbumPicker() {
        if (null == albumFragment) {
            albumFragment = new AlbumSelectFragment();
        }
        // The fragment is reused across openings: shown if already attached, otherwise added under
        // ALBUM_FRAGMENT_TAG.
        if (albumFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(albumFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.album_container, albumFragment, ALBUM_FRAGMENT_TAG)
                    .commit();
        }

    }

    private void hideAlbumPicker() {
        getSupportFragmentManager().beginTransaction().hide(albumFragment).commit();

    }

    private void loadAlbumImagesOf(ImageAlbum album) {
        if (loadTask != null) {
            loadTask.cancel();
        }
        selectedContainer.setVisibility(View.VISIBLE);
        loadTask = new ImageLoadTask();

        List<Long> bucketIds = new ArrayList<Long>();
        if (album != null) {
            bucketIds.add(album.bucketId);
        } else {
            // A null album is loaded with bucket id 0.
            bucketIds.add(0L);
        }
        loadTask.execute(new List[] {
            bucketIds
        });
    }

    /**
     * Valid only in multiple-selection mode; single selection ends through finishWithImage, and
     * each method throws in the other mode.
     */
    final void finishWithImages() {
        if (this.singleSelection) {
            throw new RuntimeException("Call done(image) when single selection.");
        } else {
            Intent intent = new Intent();
            // The result uses the same extra key and string format as the input list, so a caller
            // can pass it back in to preselect.
            intent.putExtra("hzbjz.activity.extra.image-list",
                    ImageItem.buildImageStrings(this.selectedImages));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void finishWithImage(ImageItem selected) {
        if (this.singleSelection) {
            Intent intent = new Intent();
            List<ImageItem> tempList = new ArrayList<ImageItem>(1);
            tempList.add(selected);
            intent.putExtra("hzbjz.activity.extra.image-list",
                    ImageItem.buildImageStrings(tempList));
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            throw new RuntimeException("Call done() when multiple selection.");
        }
    }

    private class ImageLoadTask extends AsyncLoadTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // params is the one-element List array built in loadAlbumImages or loadAlbumImagesOf;
            // loadImages reads only its first entry.
            return this.loadImages((List<Long>[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.showImages((List<ImageItem>) result);
        }

        @Override
        protected void onPreExecute() {
            ImageSelectActivity.this.showLoadingDialog(R.string.image_select_loading, this, false);
        }

        protected List<ImageItem> loadImages(List<Long>... bucketIds) {
            if (bucketIds == null || bucketIds.length <= 0) {
                throw new IllegalArgumentException();
            }

            return ImageItem.getImagesFromAlbum(ImageSelectActivity.this, bucketIds[0]);
        }

        protected void showImages(List<ImageItem> images) {
            // A cancelled task leaves the grid untouched and only dismisses the loading dialog.
            if (this.isCancelled()) {
                ImageSelectActivity.this.closeProgress();
                return;
            }

            synchronized (ImageSelectActivity.this.listLock) {
                ImageSelectActivity.this.imageAdapter.setItems(images);
                ImageSelectActivity.this.imageAdapter.notifyDataSetChanged();
            }

            ImageSelectActivity.this.closeProgress();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ImageSelectActivity.this.closeProgress();
        }

    }

    @Override
    public ImageAlbum getCurrentAlbum() {
        return this.album;
    }

    @Override
    public void onAlbumSet(ImageAlbum album) {
        hideAlbumPicker();

        this.album = album;
        // The title bar switches to the chosen album's name before its images are loaded.
        this.titleBar.setCenterText(album.bucketName);
        this.titleBar.setRightText("\u76f8\u518c");
        loadAlbumImagesOf(album);
    }

    @Override
    public void onCancelAlbumSelection() {
        hideAlbumPicker();
    }

    private void updateConfirmButton() {
        // Example: with 2 images selected the text reads "2/" plus the limit, then a line break
        // and the OK string.
        this.confirmButton
                .setText(selectedImages.size() + "/"
                        + IMAGE_SELECT_MAX_COUNT + "\n" + getString(R.string.common_ok));
        this.confirmButton.setEnabled(selectedImages.size() > 0);

    }

    public void onItemStateChanged(ImageItem item, @Nullable View view) {
        if (this.singleSelection) {
            finishWithImage(item);
        } else {
            // indexOf decides the action: absent means the tap selects, present means it
            // deselects, and pos is kept for the removal notice.
            int pos = selectedImages.indexOf(item);
            if (pos == -1) {
                // At the limit the tap is rejected with a toast and nothing else changes,
                // including the grid cell's check state.
                if (selectedImages.size() == IMAGE_SELECT_MAX_COUNT) {
                    showToast(getString(R.string.image_select_more_than_nine),
                            Toast.LENGTH_LONG);
                    return;
                }

                this.selectedImages.add(item);
                // The new item is last, so its index after adding is size - 1.
                this.selectedAdapter.notifyItemInserted(selectedImages.size() - 1);
                // scrollRunnable is posted to the main handler to run 100 ms later rather than at
                // once.
                Hzb.mainHandler.postDelayed(this.scrollRunnable, 100);
            } else {
                this.selectedImages.remove(item);
                this.selectedAdapter.notifyItemRemoved(pos);
            }

            ImageSelectAdapter.GridHolder holder;
            // Without a grid view the holder is looked up by image id; if none is found no cell is
            // redrawn, but the list and button still update.
            if (view != null) {
                holder = (ImageSelectAdapter.GridHolder) view.getTag();
            } else {
                holder = this.imageAdapter.getHolderByImageId(item.imageId);
            }
            if (holder != null) {
                holder.updateCheckStatus(item);
            }
            updateConfirmButton();
        }
    }

    /**
     * Returns the activity's own list, so callers see later changes and any change they make
     * affects the selection.
     */
    public List<ImageItem> getSelected() {
        return this.selectedImages;
    }

}
