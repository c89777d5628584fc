/*
 * Handles a pick in the home screen's list dialog: it finds the label of the chosen item by its
 * value and opens the new-message screen with the stored type, that label as title and the value
 * as class id.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;

import com.ralvevan.android.hzbjz.ui.dialog.ListDialog;

import java.util.Iterator;
import java.util.List;

class HomeListItemClickListener implements ListDialog.OnListItemClickedListener {
    final HomeActivity owner;
    final List items;
    final int type;

    HomeListItemClickListener(HomeActivity activity, List items, int type) {
        owner = activity;
        this.items = items;
        this.type = type;
    }

    public void onListItemClicked(int value) {
        // The first item with a matching value wins; if none matches, the title stays null and the
        // screen still opens.
        String classTitle = null;
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            ListDialog.ListItem item = (ListDialog.ListItem) iterator.next();
            if (item.value == value) {
                classTitle = item.label;
                break;
            }
        }

        Intent intent = new Intent(owner, NewMessageActivity.class);
        intent.putExtra("hzbjz.activity.extra.type", type);
        intent.putExtra("hzbjz.activity.extra.title", classTitle);
        intent.putExtra("classId",value);
        owner.startActivity(intent);
    }
}
