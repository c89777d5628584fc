/*
 * Lists complaints, each shown by a ComplainItemView built in code rather than inflated from a
 * layout; tapping a complaint opens ComplainingCommentActivity with that complaint's id.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.android.hzbjz.entity.Complaining;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.activity.ComplainingCommentActivity;
import com.ralvevan.android.hzbjz.ui.widget.ComplainItemView;

public class ComplainingAdapter extends ListItemAdapter<Complaining> {

    public ComplainingAdapter(BaseActivity activity) {
        super(activity);
    }

    /**
     * Returns the _id of the last item, or -1 when the list is empty or that item is null.
     */
    public long getOldestId() {
        if (getCount() > 0) {
            Complaining item = getItem(getCount() - 1);
            if (item != null) {
                return item._id;
            }
        }
        return -1;
    }

    @Override
    protected ItemHolder createHolder(int position) {
        return new ComplainingViewHolder(position);
    }

    @Override
    protected boolean onItemClick(int position, Complaining data, int type, View view) {
        // Reports the click as handled only when an activity was started; a null item is left
        // unhandled.
        boolean handle = false;
        if (data != null) {
            Intent intent = new Intent(activity, ComplainingCommentActivity.class);
            intent.putExtra("hzbjz.activity.extra.complaining-id", data._id);
            activity.startActivity(intent);
            handle = true;
        }

        return handle;
    }

    private class ComplainingViewHolder extends ItemHolder {
        ComplainItemView complainView;

        protected ComplainingViewHolder(int position) {
            super(position);
        }

        @NonNull
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
            complainView = new ComplainItemView(getContextActivity(), activity);
            return complainView;
        }

        @Override
        public void onBindItem(@NonNull Complaining item) {
            complainView.setComplainItem(item);
        }
    }
}
