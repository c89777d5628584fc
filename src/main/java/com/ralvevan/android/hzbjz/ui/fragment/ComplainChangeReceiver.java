/*
 * Applies single-item changes announced by the complaining-changed broadcast to the complaint list
 * adapter. It reads the changed entity from GroupDao and notifies the adapter after each change.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvevan.android.hzbjz.dao.GroupDao;
import com.ralvevan.android.hzbjz.entity.Complaining;
import com.ralvevan.android.hzbjz.ui.adapter.ComplainingAdapter;

class ComplainChangeReceiver extends BroadcastReceiver {
    final ComplainListFragment fragment;

    ComplainChangeReceiver(ComplainListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.getAction().equals("hzbjz.complaining.action.changed")) {
            return;
        }

        // A missing id defaults to -1 and a missing flag to 0; a flag other than 2, 3 or 4 matches
        // no case and changes nothing.
        long complainingId = intent.getLongExtra("hzbjz.activity.extra.complaining-id", -1);
        int flag = intent.getIntExtra("hzbjz.activity.extra.flag", 0);
        Complaining complaining = GroupDao.getEntityById(Complaining.class, complainingId);
        // 2: added, 3: updated, 4: deleted
        switch (flag) {
            case 2:
                int position = ((ComplainingAdapter) fragment.adapter).binarySearch(complaining, Complaining.createAtComparator);
                // binarySearch returns -(insertion point) - 1 for an absent item, so -3 becomes
                // position 2 and the list stays ordered by createAtComparator. A found match is
                // inserted at its own index.
                if (position < 0) {
                    position = -position - 1;
                }
                ((ComplainingAdapter) fragment.adapter).appendItem(position, complaining);
                ((ComplainingAdapter) fragment.adapter).notifyDataSetChanged();
                break;
            case 3:
                ((ComplainingAdapter) fragment.adapter).updateItem(complaining);
                ((ComplainingAdapter) fragment.adapter).notifyDataSetChanged();
                break;
            case 4:
                ((ComplainingAdapter) fragment.adapter).removeItem(complaining);
                ((ComplainingAdapter) fragment.adapter).notifyDataSetChanged();
                break;
        }
    }
}
