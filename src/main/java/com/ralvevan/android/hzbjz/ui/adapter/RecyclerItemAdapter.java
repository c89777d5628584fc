/*
 * Base RecyclerView adapter that keeps its items in a List and implements ItemCollection on it, so
 * list and recycler screens share one data contract. onBindViewHolder looks up the item, lets the
 * subclass bind it through bindItem and attaches a click listener to the holder's root view that
 * forwards to onItemClick. The mutators only change the list: they neither deduplicate nor call
 * any notify method, so the caller must tell RecyclerView about changes. Image loaders are created
 * lazily on first use.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.image.BaseImage;
import com.ralvevan.android.hzbjz.image.ImageLoader;
import com.ralvevan.android.hzbjz.util.ThemeHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class RecyclerItemAdapter<T, VH extends RecyclerItemAdapter.RecyclerHolder> extends RecyclerView.Adapter<VH> implements ItemCollection<T> {

    protected final List<T> items;
    private LayoutInflater inflater;
    protected ImageLoader imageLoader;
    protected ImageLoader iconImageLoader;
    protected BaseImage.DefaultListener displayOptions = new BaseImage.DefaultListener();

    public RecyclerItemAdapter() {
        this.inflater = ThemeHelper.getThemeLayoutInflater();
        this.items = new ArrayList<>();
    }

    public RecyclerItemAdapter(List<T> items) {
        this.inflater = ThemeHelper.getThemeLayoutInflater();
        // The given list is kept, not copied: changes made through the adapter show in the
        // caller's list, and the other way round.
        this.items = items;
    }

    public RecyclerItemAdapter(ImageLoader imageLoader) {
        this();
        this.imageLoader = imageLoader;
    }

    @Nullable
    @Override
    public T getItem(int pos) {
        if (isValidPosition(pos)) {
            return items.get(pos);
        }
        return null;
    }

    /**
     * getCount and getItemCount give the same size, so ItemCollection users and RecyclerView see
     * one count.
     */
    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(R.drawable.image_view_place_holder);
        }
        return imageLoader;
    }

    public ImageLoader getUserIconImageLoader() {
        if (iconImageLoader == null) {
            iconImageLoader = new ImageLoader(R.drawable.ic_default_user_icon);
        }
        return iconImageLoader;
    }

    @Override
    public void setItems(Collection<T> items) {
        // Unlike the list adapter, a null or empty collection clears the items.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
        } else {
            this.items.clear();
        }
    }

    @Override
    public void appendItems(int pos, Collection<T> items) {
        if (items != null && items.size() > 0) {
            // Out-of-range positions are clamped; e.g. with 3 items, pos 7 appends at 3 and pos -1
            // inserts at 0. Items already present are inserted again.
            if (pos > getItemCount()) {
                this.items.addAll(getItemCount(), items);
            } else if (pos <= 0) {
                this.items.addAll(0, items);
            } else {
                this.items.addAll(pos, items);
            }
        }
    }

    @Override
    public void appendItems(Collection<T> items) {
        appendItems(getItemCount(), items);
    }

    @Override
    public void appendItem(int pos, T item) {
        // There is no contains check, so the same item can appear twice.
        if (pos > getItemCount()) {
            items.add(getItemCount(), item);
        } else if (pos <= 0) {
            this.items.add(0, item);
        } else {
            this.items.add(pos, item);
        }
    }

    @Override
    public void appendItem(T item) {
        appendItem(getItemCount(), item);
    }

    @Override
    public void removeItem(T item) {
        this.items.remove(item);
    }

    @Override
    public final Iterator<T> getItemIterator() {
        return this.items.iterator();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        T item = getItem(position);
        // The item is null for a null entry or an out-of-range position, and then no bind happens
        // and any earlier listener is cleared.
        if (item != null) {

            bindItem(holder, item);

            // A new listener on each bind makes a recycled holder forward its current item, not
            // one it showed before.
            holder.getRootView().setOnClickListener(new RecyclerClickListener(item, holder));
        } else {
            holder.getRootView().setOnClickListener(null);
        }

    }

    protected abstract void bindItem(VH holder, @NonNull T item);

    protected boolean isValidPosition(int pos) {
        return pos >= 0 && pos < items.size();
    }


    protected abstract boolean onItemClick(int viewType, T item, int position, View view);

    private class RecyclerClickListener implements View.OnClickListener {
        private final T item;
        private final VH holder;

        public RecyclerClickListener(T item, VH holder) {
            this.item = item;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The position is read from the holder at click time, so it reflects where the holder
            // sits then, not where it was when bound.
            onItemClick(holder.getItemViewType(), item, holder.getPosition(), holder.getRootView());
        }
    }

    public static abstract class RecyclerHolder extends RecyclerView.ViewHolder {

        public RecyclerHolder(View itemView) {
            super(itemView);
        }

        /**
         * The view that gets the click listener.
         */
        @NonNull
        public abstract View getRootView();
    }
}
