/*
 * Grid adapter for an image picker: it shows each ImageItem as a square thumbnail with a selection
 * overlay and sends taps to ImageSelectActivity, which holds the selected set. The cell size is
 * computed once per process in a static block from the screen width, so the columns and the gaps
 * between them fill the width. holders maps image ids to the GridHolder currently showing that
 * image. Through getHolderByImageId the activity can refresh the overlay of one visible cell
 * without rebinding the whole grid.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.image.ImageItem;
import com.ralvevan.android.hzbjz.ui.activity.ImageSelectActivity;

import java.util.Collection;

public class ImageSelectAdapter extends ListItemAdapter<ImageItem> {

    private ImageSelectActivity activity;

    static {
        Resources resources = Hzb.getContext().getResources();
        int width = resources.getDisplayMetrics().widthPixels;
        int padding = resources.getDimensionPixelSize(R.dimen.image_select_grid_spacing);
        int columns = resources.getInteger(R.integer.image_select_grid_num_columns);
        // Width left after the gaps between columns is split evenly; e.g. 1080 px, 6 px spacing
        // and 3 columns give (1080 - 12) / 3 = 356 px, with integer division dropping any
        // remainder.
        itemWidth = (width - padding * (columns - 1)) / columns;
    }

    public static final int itemWidth;
    //用于同步更新已选中的图片
    private LongSparseArray<GridHolder> holders = new LongSparseArray<>();

    @Override
    protected ItemHolder createHolder(int viewType) {
        return newHolder(viewType);
    }

    public ImageSelectAdapter(ImageSelectActivity context) {
        super(context);
        this.activity = context;
    }


    @Nullable
    public GridHolder getHolderByImageId(long id) {
        // Returns null when no bound cell shows that image, e.g. when its holder has since been
        // rebound to another image.
        GridHolder holder = holders.get(id);
        return holder;
    }

    @Override
    public void setItems(Collection<ImageItem> items) {
        // Mappings from the old list are dropped so no id points at a holder bound to an item that
        // is no longer listed.
        holders.clear();//清空holders
        super.setItems(items);
    }

    @Override
    protected boolean onItemClick(int viewType, ImageItem item, int position, View view) {
        activity.onItemStateChanged(item, view);
        return true;
    }

    protected GridHolder newHolder(int viewType) {
        return new GridHolder(viewType);
    }

    public class GridHolder extends ItemHolder {
        ImageView imageView;
        View overlayView;

        ImageItem image;

        protected GridHolder(int position) {
            super(position);
        }

        @NonNull
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
            View convertView = inflater.inflate(R.layout.activity_image_select_grid_item, parent, false);
            imageView = (ImageView) convertView.findViewById(R.id.image);
            overlayView = convertView.findViewById(R.id.image_select_overlay);

            // Both dimensions come from itemWidth, so every cell is square whatever size the
            // inflated layout declares.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemWidth);
            convertView.setLayoutParams(params);
            return convertView;
        }

        @Override
        public void onBindItem(@NonNull ImageItem item) {
            // A recycled holder gives up its old id only if it still owns it; another holder may
            // have taken over that id since, and that newer mapping must stay.
            if (image != null && holders.get(image.imageId) == this) {
                holders.remove(image.imageId);
            }
            image = item;
            holders.put(item.imageId, this);//建立关系，方便同步更新已选中的图片

            getImageLoader().display(imageView, item.imageId, displayOptions);

            updateCheckStatus(item);
        }

        public void updateCheckStatus(ImageItem item) {
            // Skips the update when this holder is now bound to a different image, so a stale
            // lookup cannot change the wrong cell's overlay.
            if (image == null || image.equals(item)) {
                if (activity.getSelected().contains(item)) {
                    overlayView.setVisibility(View.VISIBLE);
                } else {
                    overlayView.setVisibility(View.GONE);
                }
            }
        }
    }
}
