/*
 * Shows a list of Activity entries through ListItemAdapter. Each row gets an ActivityItemHolder,
 * which builds one ActivityItemView and passes it every entry bound to that row. Tapping an entry
 * picks a comment screen from the entry's type and opens it for the entry's target. getOldestId
 * reads the id of the last entry in the list.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.android.hzbjz.entity.Activity;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.activity.ComplainingCommentActivity;
import com.ralvevan.android.hzbjz.ui.activity.MessageCommentActivity;
import com.ralvevan.android.hzbjz.ui.widget.ActivityItemView;

public class ActivityAdapter extends ListItemAdapter<Activity> {
    public ActivityAdapter(BaseActivity activity) {
        super(activity);
    }

    /**
     * Returns the _id of the last entry in list order, or -1 when the list is empty or that entry
     * is null; with entries whose ids are 9, 7, 4 it returns 4.
     */
    public long getOldestId() {
        if (getCount() > 0) {
            Activity activity = getItem(getCount() - 1);
            if (activity != null) {
                return activity._id;
            }
        }
        return -1;
    }

    @Override
    protected boolean onItemClick(int position, Activity item, int row, View v) {
        // Types 1 to 5 open MessageCommentActivity and types 10 and 11 open
        // ComplainingCommentActivity, each with targetId under its own extra key; any other type
        // starts nothing, yet the method still returns true.
        switch (item.type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                Intent intent = new Intent(getContextActivity(), MessageCommentActivity.class);
                intent.putExtra("hzbjz.activity.extra.message-id", item.targetId);
                getContextActivity().startActivity(intent);
                break;
            }
            case 10:
            case 11: {
                Intent intent = new Intent(getContextActivity(), ComplainingCommentActivity.class);
                intent.putExtra("hzbjz.activity.extra.complaining-id", item.targetId);
                getContextActivity().startActivity(intent);
                break;
            }
        }
        return true;
    }

    @Override
    protected ItemHolder createHolder(int row) {
        return new ActivityItemHolder(row);
    }

    /**
     * Each holder owns one ActivityItemView, created in onCreateView and reused by onBindItem, so
     * onCreateView has to run before the first bind sets an item on it.
     */
    private class ActivityItemHolder extends ListItemAdapter<Activity>.ItemHolder {
        ActivityItemView itemView;
        protected ActivityItemHolder(int row) {
            super(row);
        }

        @NonNull
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container) {
            itemView = new ActivityItemView(getContextActivity(), ActivityAdapter.this);
            return itemView;
        }

        @Override
        public void onBindItem(@NonNull Activity item) {
            itemView.setItem(item);
        }
    }
}
