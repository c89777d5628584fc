/*
 * Bridges the chat long-press menu to the adapter. It remembers the chat that was pressed and,
 * when the delete entry is chosen, asks ChatAdapter to quit that chat.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.ui.dialog.ListDialog;

class ChatMenuClickListener implements ListDialog.OnListItemClickedListener {
    final ChatAdapter adapter;
    final Chat chat;
    ChatMenuClickListener(ChatAdapter adapter, Chat chat) {
        this.adapter = adapter;
        this.chat = chat;
    }

    @Override
    public void onListItemClicked(int id) {
        // 1 is the delete menu item
        if (id == 1) {
            adapter.quitChat(chat._id);
        }
    }
}
