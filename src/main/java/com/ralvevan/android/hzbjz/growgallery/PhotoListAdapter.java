/*
 * Binds each PhotoItem to a row by splitting its ';'-joined URLs into square thumbnails loaded
 * with Picasso. A click on a thumbnail starts ImageZoomActivity with the whole item and that
 * thumbnail's index as extras.
 */
package com.ralvevan.android.hzbjz.growgallery;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of the growth album: the date and a grid of thumbnails; a tap opens ImageZoomActivity.
 */
public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.Holder> {
    private static final int COLUMNS = 4;
    private final Context context;
    private final List<PhotoItem> items;
    private final int thumbSize;

    public PhotoListAdapter(Context context, List<PhotoItem> items) {
        this.context = context;
        this.items = items;
        // One quarter of the screen width in pixels; for example, a screen 1080 px wide gives 270
        // px squares.
        thumbSize = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_photo_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final PhotoItem item = items.get(position);
        holder.date.setText(item.getContent());
        // Rows are recycled, so thumbnails from the previously bound item are cleared first.
        holder.images.removeAllViews();
        String images = item.getImages();
        // A null or empty string gives no thumbnails. split drops trailing empty parts, but an
        // inner one, as in "a;;b", still becomes a thumbnail.
        String[] urls = TextUtils.isEmpty(images) ? new String[0] : images.split(";");
        for (int i = 0; i < urls.length; i++) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.images.addView(image, thumbSize, thumbSize);
            // A blank URL keeps an unloaded but still clickable image view instead of passing an
            // empty path to Picasso.
            if (!TextUtils.isEmpty(urls[i])) {
                Picasso.with(context).load(urls[i]).resize(thumbSize, thumbSize).centerCrop()
                        .placeholder(R.drawable.image_view_place_holder).into(image);
            }
            // Copied to a final local so each listener keeps its own index.
            final int index = i;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageZoomActivity.class);
                    // PhotoItem is Serializable, so the whole group travels in the intent.
                    intent.putExtra("IMAGES", item);
                    intent.putExtra("CURRENT_IMG_POSITION", index);
                    context.startActivity(intent);
                }
            });
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView date;
        final GridLayout images;

        Holder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.photo_item_date);
            images = (GridLayout) view.findViewById(R.id.photo_item_images);
        }
    }
}
