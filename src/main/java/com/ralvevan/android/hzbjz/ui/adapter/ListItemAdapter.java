/*
 * Base adapter for ListView and GridView screens: it owns an ArrayList of items and implements
 * ItemCollection on it, while subclasses supply the row holder and the click handling. getView
 * gets an ItemHolder from createHolder, caches it in the row's tag, binds the current item and
 * attaches a new listener that forwards taps to onItemClick and onItemLongClick. setItems and the
 * insert methods report the changed range through the onDataChanged hook, which does nothing here.
 * None of the mutators call notifyDataSetChanged themselves. Image loaders are created lazily on
 * first use, each with its own placeholder drawable.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.image.BaseImage;
import com.ralvevan.android.hzbjz.image.ImageLoader;
import com.ralvevan.android.hzbjz.ui.IntentKeys;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class ListItemAdapter<T> extends BaseAdapter implements IntentKeys, ItemCollection<T> {

    private LayoutInflater inflater;
    protected ImageLoader imageLoader;
    protected ImageLoader iconImageLoader;
    private ImageLoader peopleIconImageLoader;
    /**
     * When false, getView removes the click listeners from bound rows.
     */
    protected boolean itemClickable = true;

    private final List<T> items;
    protected BaseActivity activity;
    /**
     * Display listener that subclasses pass to the image loader when showing images.
     */
    protected BaseImage.DefaultListener displayOptions = new BaseImage.DefaultListener();

    public ListItemAdapter(BaseActivity context) {
        this.inflater = context.getLayoutInflater();
        this.activity = context;
        this.items = new ArrayList<>();
    }

    public ListItemAdapter(BaseActivity context, ImageLoader imageLoader) {
        this(context);
        this.imageLoader = imageLoader;
    }

    public BaseActivity getContextActivity() {
        return activity;
    }

    public void setItemClickable(boolean itemClickable) {
        this.itemClickable = itemClickable;
    }

    @Override
    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // Created on the first call and then reused; a loader given to the two-argument
            // constructor is used as it is.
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

    public ImageLoader getPeopleIconImageLoader() {
        if (peopleIconImageLoader == null) {
            peopleIconImageLoader = new ImageLoader(R.drawable.ic_default_avatar);
        }
        return peopleIconImageLoader;
    }

    /**
     * Valid positions run from 0 to size - 1; an empty list has none.
     */
    protected boolean isValidPosition(int pos) {
        return pos >= 0 && pos < items.size();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Nullable
    @Override
    public T getItem(int pos) {
        // An out-of-range position gives null rather than an exception, and getView then skips
        // binding.
        if (isValidPosition(pos)) {
            return items.get(pos);
        }
        return null;
    }

    /**
     * 数据发生变化的回调
     *
     * @param items    数据集
     * @param position 数据发生变化的起始位置
     * @param count    改变了多少个数据
     */
    public void onDataChanged(List<T> items, int position, int count) {

    }

    @Override
    public void setItems(Collection<T> items) {
        // A null or empty collection is ignored and the current items stay, so this method cannot
        // empty the adapter.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            onDataChanged(this.items, 0, items.size());
        }
    }

    @Override
    public final void appendItems(int pos, Collection<T> items) {
        if (items != null && items.size() > 0) {
            try {
                // Elements already in the adapter are removed, by equals, from the caller's
                // collection itself, so the caller sees it shrink.
                items.removeAll(this.items);//去掉重复的item
            } catch (UnsupportedOperationException e) {
                // If the collection cannot be modified, the warning is logged and every element is
                // inserted, including ones already present.
                LogUtils.w(e);
            }
            //限制下插入的位置
            if (pos > getCount()) {
                // Clamps the index into 0..count; e.g. with 4 items, pos 10 becomes 4 and pos -2
                // becomes 0.
                pos = getCount();
            } else if (pos <= 0) {
                pos = 0;
            }
            this.items.addAll(pos, items);
            // The size is read after deduplication, so it counts only what was inserted; e.g. 5
            // given with 2 already present reports 3.
            onDataChanged(this.items, pos, items.size());
        }
    }

    @Override
    public final void appendItems(Collection<T> items) {
        appendItems(getCount(), items);
    }

    @Override
    public final void appendItem(int pos, T item) {
        // An item already in the list, by equals, stays where it is, and no change is reported.
        if (!items.contains(item)) {
            //限制下插入的位置
            if (pos > getCount()) {
                pos = getCount();
            } else if (pos <= 0) {
                pos = 0;
            }
            this.items.add(pos, item);
            onDataChanged(this.items, pos, 1);
        }
    }

    @Override
    public final void appendItem(T item) {
        appendItem(getCount(), item);
    }

    @Override
    public void removeItem(T item) {
        // Removal reports nothing through onDataChanged.
        this.items.remove(item);
    }

    /**
     * remove and put item
     */
    public void updateItem(T item) {
        // Matching uses equals, so a new object equal to an old one replaces it at the same index;
        // e.g. at index 2 the old one is removed and the new one inserted at 2, reported as
        // onDataChanged(items, 2, 1).
        int index = items.indexOf(item);
        if (index != -1) {
            items.remove(index);
            appendItem(index, item);
        }
    }

    @Override
    public Iterator<T> getItemIterator() {
        return items.iterator();
    }

    //二分查找一个item下标，前提是list是有序的
    public int binarySearch(T item, Comparator<T> compare) {
        // The list must be sorted by the same comparator; the result is the index, or -(insertion
        // point) - 1 when the item is absent.
        return Collections.binarySearch(items, item, compare);
    }

    @NonNull
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        View itemView;
        int viewType = getItemViewType(position);
        // A recycled view already carries its holder in the tag, so createHolder and onCreateView
        // run only for new rows.
        if (convertView == null) {
            holder = createHolder(viewType);//create holder
            itemView = holder.onCreateView(inflater, parent);//create view
            itemView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
            itemView = convertView;
        }

        final T item = getItem(position);
        if (item != null) {
            holder.onBindItem(item);

            if (itemClickable) {
                // A new listener on each bind holds this row's current item and position, since a
                // recycled view may have shown another item before.
                ItemClickListener itemClickListener = new ItemClickListener(viewType, item, position, itemView);
                itemView.setOnClickListener(itemClickListener);
                itemView.setOnLongClickListener(itemClickListener);
            } else {
                // Cleared so a recycled row does not keep a listener from when clicks were
                // enabled.
                itemView.setOnClickListener(null);
                itemView.setOnLongClickListener(null);
            }
        }
        return itemView;
    }

    protected abstract ItemHolder createHolder(int viewType);

    protected abstract boolean onItemClick(int viewType, T item, int position, View view);

    /**
     * Returning false leaves the long press unconsumed.
     */
    protected boolean onItemLongClick(int viewType, T item, int position, View view) {
        return false;
    }


    public abstract class ItemHolder {
        /**
         * Holds the constructor argument; the subclasses here pass the view type.
         */
        protected int position;

        protected ItemHolder(int position) {
            this.position = position;
        }

        /**
         * 创建item布局
         *
         * @param inflater inflater
         * @param parent   parent
         * @return view
         */
        @NonNull
        public abstract View onCreateView(LayoutInflater inflater, ViewGroup parent);

        /**
         * 绑定对象到该item
         *
         * @param item 对应的实体对象
         */
        public abstract void onBindItem(@NonNull T item);

    }

    private class ItemClickListener implements View.OnClickListener, View.OnLongClickListener {
        private int viewType;
        private T item;
        private int position;
        private View view;

        public ItemClickListener(int viewType, T item, int position, View view) {
            this.viewType = viewType;
            this.item = item;
            this.position = position;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // The boolean result of onItemClick is not used.
            onItemClick(viewType, item, position, view);
        }

        @Override
        public boolean onLongClick(View v) {
            return onItemLongClick(viewType, item, position, view);
        }
    }

}
