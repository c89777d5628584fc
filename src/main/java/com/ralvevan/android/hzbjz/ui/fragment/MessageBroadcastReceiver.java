/*
 * Keeps TrendFragment's message adapter in step with message broadcasts. A top-changed broadcast
 * reloads the message by id; it removes the message if it is older than the adapter's last item,
 * or else moves it to its createAt-sorted place. A changed broadcast carries a flag: 4 removes, 1
 * inserts, 2 replaces a draft with the stored message, and 3 updates in place. Each branch that
 * edits the adapter then calls notifyDataSetChanged, which in turn reaches the fragment's
 * DataChangeObserver while it is registered.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.ui.adapter.MessageAdapter;

class MessageBroadcastReceiver extends BroadcastReceiver {

    final TrendFragment trendFragment;

    MessageBroadcastReceiver(TrendFragment fragment) {
        trendFragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("hzbjz.message.action.top.changed")) {
            long id = intent.getLongExtra("hzbjz.activity.extra.message-id", -1);
            Message message = MessageDao.getEntityById(Message.class, id);
            // The last adapter item marks the bottom of the loaded list, which the message's time
            // is compared against.
            Message lastMessage = ((MessageAdapter) trendFragment.adapter).getItem(((MessageAdapter) trendFragment.adapter).getCount() - 1);

            if (message != null && lastMessage != null) {
                // A message older than the bottom item lies outside the loaded range, so it is
                // only removed and not reinserted.
                if (message.createAt.getTimeInMillis() < lastMessage.createAt.getTimeInMillis()) {
                    ((MessageAdapter) trendFragment.adapter).removeItem(message);
                } else {
                    ((MessageAdapter) trendFragment.adapter).removeItem(message);
                    // After the removal, a miss returns -(insertion point) - 1. For example, -4
                    // becomes index 3. A hit skips the insert.
                    int index = ((MessageAdapter) trendFragment.adapter).binarySearch(message, Message.createAtComparator);
                    if (index < 0) {
                        index = -index - 1;
                        ((MessageAdapter) trendFragment.adapter).appendItem(index, message);
                    }
                }
                ((MessageAdapter) trendFragment.adapter).notifyDataSetChanged();
            }
        } else if (action.equals("hzbjz.message.action.changed")) {
            long id = intent.getLongExtra("hzbjz.activity.extra.message-id", -1);
            int flag = intent.getIntExtra("hzbjz.activity.extra.flag", 0);
            int index;
            Message message = MessageDao.getEntityById(Message.class, id);
            switch (flag) {
                // Deletion. If the row is no longer in the database, a new Message carrying only
                // the id is handed to removeItem instead.
                case 4:
                    if (message == null) {
                        message = new Message();
                        message._id = id;
                    }
                    ((MessageAdapter) trendFragment.adapter).removeItem(message);
                    ((MessageAdapter) trendFragment.adapter).notifyDataSetChanged();
                    break;

                // Insertion at the createAt position. A hit returns an existing index, and the
                // message is inserted there as well.
                case 1:
                    index = ((MessageAdapter) trendFragment.adapter).binarySearch(message, Message.createAtComparator);
                    if (index < 0) {
                        index = -index - 1;
                    }
                    ((MessageAdapter) trendFragment.adapter).appendItem(index, message);
                    ((MessageAdapter) trendFragment.adapter).notifyDataSetChanged();
                    break;

                // A new Message holding only the draft id is removed first, then the stored
                // message is inserted at its sorted place.
                case 2: {
                    Message msgFromModel = new Message();
                    msgFromModel._id = intent.getLongExtra("hzbjz.activity.extra.draft-id", -1);
                    ((MessageAdapter) trendFragment.adapter).removeItem(msgFromModel);
                    index = ((MessageAdapter) trendFragment.adapter).binarySearch(message, Message.createAtComparator);
                    if (index < 0) {
                        index = -index - 1;
                    }
                    ((MessageAdapter) trendFragment.adapter).appendItem(index, message);
                    ((MessageAdapter) trendFragment.adapter).notifyDataSetChanged();
                    break;
                }
                // Edited message: passed to updateItem with no search, followed by a refresh.
                case 3:
                    ((MessageAdapter) trendFragment.adapter).updateItem(message);
                    ((MessageAdapter) trendFragment.adapter).notifyDataSetChanged();
                    break;
            }
        }
    }
}
