/*
 * Lists messages as TrendMessageView rows and opens a message's comment screen when one is tapped.
 * getOldestId and getOldestMsg both treat the last item in the list as the oldest one.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.activity.MessageCommentActivity;
import com.ralvevan.android.hzbjz.ui.widget.TrendMessageView;

public class MessageAdapter extends ListItemAdapter<Message> {

    public MessageAdapter(BaseActivity activity) {
        super(activity);
    }

    public long getOldestId() {
        // Returns -1 when the list is empty or the last item is null, so callers must treat -1 as
        // meaning no id.
        if (getCount() > 0) {
            Message msg = getItem(getCount() - 1);
            if (msg != null) {
                return msg._id;
            }
        }
        return -1;
    }

    public Message getOldestMsg() {
        // Same lookup as getOldestId but returns the message itself, or null when there is none.
        if (getCount() > 0) {
            Message msg = getItem(getCount() - 1);
            if (msg != null) {
                return msg;
            }
        }
        return null;
    }

    @Override
    protected boolean onItemClick(int groupPos, Message data, int innerPos, View view) {
        // With no activity nothing is started and false is returned.
        if (activity != null) {
            Intent intent = new Intent(activity, MessageCommentActivity.class);
            intent.putExtra("hzbjz.activity.extra.message-id", data._id);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    protected ItemHolder createHolder(int groupPos) {
        return new MessageItemHolder(groupPos);
    }

    private class MessageItemHolder extends ItemHolder {

        TrendMessageView messageView;

        protected MessageItemHolder(int groupPos) {
            super(groupPos);
        }

        @NonNull
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup) {
            // Each row view gets the adapter's activity for both of its first two arguments, plus
            // the adapter's image loader.
            messageView =
                    new TrendMessageView(MessageAdapter.this.activity,
                            MessageAdapter.this.activity, MessageAdapter.this.imageLoader);
            return messageView;
        }

        @Override
        public void onBindItem(@NonNull Message data) {
            messageView.setMessageItem(data);
        }
    }
}
