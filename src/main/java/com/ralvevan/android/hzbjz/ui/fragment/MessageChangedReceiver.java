/*
 * Keeps the owning fragment's message list in step with change broadcasts: it loads the changed
 * message by id from the local store and, by the flag extra, inserts it in created-at order,
 * updates it or removes it, then refreshes the adapter. Other actions and other flag values are
 * ignored.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.ui.adapter.MessageAdapter;

/**
 * 处理消息变更广播
 */
class MessageChangedReceiver extends BroadcastReceiver {

  final MeFragment owner;

  MessageChangedReceiver(MeFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onReceive(Context context, Intent intent) {

    String action = intent.getAction();

    if (action.equals("hzbjz.message.action.changed")) {

      // Defaults to -1 when the broadcast carries no id.
      final long msgId = intent.getLongExtra("hzbjz.activity.extra.message-id", -1);

      int flag = intent.getIntExtra("hzbjz.activity.extra.flag", 0);

      final Message m = MessageDao.getEntityById(Message.class, msgId);

      switch (flag) {

      // Inserts at the position binarySearch reports under createAtComparator, so the list keeps its
      // created-at order.
      case 2:

        int index = ((MessageAdapter) owner.adapter).binarySearch(m, Message.createAtComparator);
        if (index < 0) {
          // A negative search result r becomes the insertion point -r - 1, e.g. -3 gives 2; a
          // non-negative result, where an equal created-at was found, is used as is.
          index = -index - 1;
        }

        ((MessageAdapter) owner.adapter).appendItem(index, m);

        ((MessageAdapter) owner.adapter).notifyDataSetChanged();

        break;

      case 3:

        ((MessageAdapter) owner.adapter).updateItem(m);

        ((MessageAdapter) owner.adapter).notifyDataSetChanged();

        break;

      case 4:

        ((MessageAdapter) owner.adapter).removeItem(m);

        ((MessageAdapter) owner.adapter).notifyDataSetChanged();

        break;

      }
    }
  }

}
