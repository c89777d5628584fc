/*
 * RecyclerView adapter for the strip of already chosen images: each entry shows a thumbnail, and
 * tapping it hands the item back to ImageSelectActivity through onItemStateChanged. The list
 * passed in is kept by reference, not copied, so the activity and the adapter share it.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.image.ImageItem;
import com.ralvevan.android.hzbjz.ui.activity.ImageSelectActivity;
import com.ralvevan.android.hzbjz.util.ThemeHelper;

import java.util.List;

public class ImageSelectedAdapter extends RecyclerItemAdapter<ImageItem, ImageSelectedAdapter.SelectedImageHolder> {

    private ImageSelectActivity activity;

    public ImageSelectedAdapter(ImageSelectActivity context, List<ImageItem> items) {
        super(items);
        this.activity = context;
    }


    @Override
    public SelectedImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = ThemeHelper.getThemeLayoutInflater();
        View view = inflater.inflate(R.layout.activity_image_selected_item, parent, false);
        return new SelectedImageHolder(view);
    }

    @Override
    protected void bindItem(SelectedImageHolder holder, @NonNull ImageItem item) {
        getImageLoader().display(holder.imageView, item.imageId, displayOptions);
    }

    @Override
    protected boolean onItemClick(int viewType, ImageItem item, int position, View view) {
        // null is passed as the view, unlike the grid adapter, which passes the tapped cell.
        activity.onItemStateChanged(item, null);
        return true;
    }

    public static class SelectedImageHolder extends RecyclerHolder {
        ImageView imageView;

        public SelectedImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }

        @NonNull
        @Override
        public View getRootView() {
            // The image view is the root that gets the click listener, so only taps on the
            // thumbnail reach onItemClick.
            return imageView;
        }
    }
}
