/*
 * Backs a four-column grid of picked images that ends with an add tile while the item count is
 * below IMAGE_SELECT_MAX_COUNT. The add tile is the shared ADD_PLACEHOLDER item, found by equality
 * in getItemViewType. The overridden setItems and append methods re-add it after a rebuild and
 * insert real images in front of it when asked to add at the end. Tapping the add tile asks the
 * activity to pick images, and tapping an image opens ImageViewerActivity. The tile size is
 * computed once from the screen width so four tiles and their gaps fill a row.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.image.ImageItem;
import com.ralvevan.android.hzbjz.image.ImageLoader;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.activity.ImageViewerActivity;
import com.ralvevan.android.hzbjz.util.ThemeHelper;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.Collection;

public class ImageGridAdapter extends RecyclerItemAdapter<ImageItem, SquareImageHolder> {
    public static final int COLUMN_COUNT = 4;
    public final int imageSize;
    public final int imageSpacing;
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_ADD = 1;
    /**
     * A single instance is shared by every adapter and only marks the add tile's slot.
     */
    private static final ImageItem ADD_PLACEHOLDER = ImageItem.newNonStoredInstance(null);
    private ImageViewLoadCallback loadCallback = new ImageViewLoadCallback();
    private BaseActivity activity;

    public ImageGridAdapter(BaseActivity activity) {
        this.activity = activity;
        Resources res = activity.getResources();
        int screenWidth = res.getDisplayMetrics().widthPixels;
        int leftRightPadding = res.getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int imageSpacingHalf = res.getDimensionPixelSize(R.dimen.new_message_staging_images_spacing_half);
        imageSpacing = imageSpacingHalf * 2;
        // With a 1080 px screen, a 32 px side margin and a 4 px half spacing, the spacing is 8 px
        // and each tile is (1080 - 64 - 24) / 4 = 248 px; integer division drops any remainder.
        imageSize = (screenWidth - leftRightPadding * 2 - imageSpacing * (COLUMN_COUNT - 1)) / COLUMN_COUNT;
        ensureAddPlaceholder();
    }

    /**
     * Rounds the item count, add tile included, up to whole rows: 5 items give 4 / 4 + 1 = 2 rows,
     * 4 items give 1 row, and 0 items still give 1 because -1 / 4 truncates to 0.
     */
    public int getRowCount() {
        return (getItemCount() - 1) / COLUMN_COUNT + 1;
    }

    /**
     * Appends the add tile at the end only while the item count is below IMAGE_SELECT_MAX_COUNT.
     */
    private void ensureAddPlaceholder() {
        if (getItemCount() < IMAGE_SELECT_MAX_COUNT) {
            appendItem(ADD_PLACEHOLDER);
        }
    }

    /**
     * Counts real images by leaving the add tile out when it is present: [a, b, add] gives 2.
     */
    public int getImageCount() {
        return items.contains(ADD_PLACEHOLDER) ? items.size() - 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).equals(ADD_PLACEHOLDER) ? TYPE_ADD : TYPE_IMAGE;
    }

    @Override
    public void setItems(Collection<ImageItem> items) {
        super.setItems(items);
        // Runs after the parent stores the new items, so the add tile lands after them, subject to
        // the max count.
        ensureAddPlaceholder();
    }

    @Override
    public void appendItem(int position, ImageItem item) {
        // A real image aimed at the end goes in front of the last slot: with [a, b, add] and
        // position 3 it is inserted at 2, giving [a, b, c, add]. The placeholder itself is never
        // shifted.
        if (!item.equals(ADD_PLACEHOLDER) && position == getItemCount()) {
            position -= 1;
        }
        super.appendItem(position, item);
    }

    @Override
    public void appendItems(int position, Collection<ImageItem> newItems) {
        // Applies the same end-of-list shift as appendItem to any batch inserted at the end,
        // whatever the batch holds.
        if (position == getItemCount()) {
            position -= 1;
        }
        super.appendItems(position, newItems);
    }

    @Override
    protected void bindItem(SquareImageHolder holder, @NonNull ImageItem item) {
        // Add tiles show the fixed add drawable stretched to fit. Image tiles crop to fill and
        // load by imageId when it is valid, or by file path otherwise.
        if (holder.getItemViewType() == TYPE_ADD) {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setImageResource(R.drawable.new_message_add_image);
        } else {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (item.imageId != ImageItem.INVALID_ID) {
                getImageLoader().display(holder.imageView, item.imageId, loadCallback);
            } else {
                getImageLoader().display(holder.imageView, item.imagePath, loadCallback);
            }
        }
    }

    @Override
    protected boolean onItemClick(int viewType, ImageItem item, int row, View view) {
        // The add tile hands pickImage the paths built from the current items; an image tile
        // starts ImageViewerActivity for a result instead.
        if (viewType == TYPE_ADD) {
            ArrayList<String> paths = ImageItem.buildImageStrings(items);
            activity.pickImage(paths);
        } else if (viewType == TYPE_IMAGE) {
            ArrayList<String> paths = ImageItem.buildImageStrings(items);
            Intent intent = new Intent(activity, ImageViewerActivity.class);
            intent.putStringArrayListExtra("hzbjz.activity.extra.image-list", paths);
            // The viewer opens at the tapped row with deletion allowed, and its result returns
            // under request code 1001.
            intent.putExtra("hzbjz.activity.extra.position", row);
            intent.putExtra("hzbjz.activity.extra.flag", true);
            intent.putExtra("hzbjz.activity.extra.can.delete", true);
            activity.startActivityForResult(intent, 1001);
        }
        return true;
    }

    @Override
    public SquareImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ThemeHelper.getThemeLayoutInflater().inflate(R.layout.activity_new_message_image_item, parent, false);
        // Every holder gets the square side imageSize computed in the constructor.
        return new SquareImageHolder(itemView, imageSize);
    }

    /**
     * Shows the loaded bitmap on success and the drawable supplied by the loader on failure; one
     * instance per adapter serves every tile.
     */
    private static class ImageViewLoadCallback extends ImageLoader.ImageViewDisplayer {
        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom loadFrom) {
            container.setImageBitmap(bitmap);
        }

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            container.setImageDrawable(drawable);
        }
    }
}
