/*
 * Common contract for the list-based and RecyclerView-based adapters: positional reads, bulk
 * replacement, positioned inserts, removal and a shared image loader.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.support.annotation.Nullable;

import com.ralvevan.android.hzbjz.error.ErrorCode;
import com.ralvevan.android.hzbjz.image.ImageLoader;
import com.ralvevan.android.hzbjz.ui.IntentKeys;

import java.util.Collection;
import java.util.Iterator;

public interface ItemCollection<T> extends ErrorCode, IntentKeys {

    /**
     * Both implementations return null for a position outside 0 to count - 1.
     */
    @Nullable
    T getItem(int index);

    Iterator<T> getItemIterator();

    int getCount();

    void setItems(Collection<T> items);

    void appendItems(int pos, Collection<T> items);

    void appendItems(Collection<T> items);

    void appendItem(int pos, T item);

    void appendItem(T item);

    void removeItem(T item);

    ImageLoader getImageLoader();
}
