/*
 * Lists chats, opening a chat's message screen on tap and, on long press, offering a delete entry
 * that quits the chat through a server request. A long press builds a ChatMenuClickListener for
 * the pressed chat, and choosing delete calls quitChat, which starts a ChatMemberRequest whose
 * result reaches the shared QuitCallback. That callback removes the chat on success, calls
 * closeProgress and clears quitRequest. So a quitRequest that is non-null and not cancelled marks
 * a quit in flight and blocks a second one. Each row shows an icon, name, time, last-message
 * preview and an unread badge.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.entity.ChatMessage;
import com.ralvevan.android.hzbjz.image.BaseImage;
import com.ralvevan.android.hzbjz.request.ChatMemberRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.activity.ChatMessageActivity;
import com.ralvevan.android.hzbjz.ui.dialog.ListDialog;
import com.ralvevan.android.hzbjz.ui.widget.BadgeView;
import com.ralvevan.android.hzbjz.util.StatsManager;
import com.ralvevan.android.hzbjz.util.TimeFormatter;
import com.ralvevan.android.hzbjz.util.UnreadManager;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends ListItemAdapter<Chat> {
    /**
     * Menu item id for delete; ChatMenuClickListener compares against the literal 1, so the two
     * values must stay equal.
     */
    private static final int MENU_DELETE = 1;

    /**
     * Package-private so QuitCallback can clear it when the request ends; null means no quit is
     * running.
     */
    ChatMemberRequest quitRequest;
    /**
     * One callback instance serves every quit request this adapter makes.
     */
    private ValueListener<Chat> quitCallback = new QuitCallback(this);

    public ChatAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected boolean onItemClick(int groupPos, Chat data, int innerPos, View view) {
        Intent intent = new Intent(activity, ChatMessageActivity.class);
        // The chat id travels as an intent extra under this key.
        intent.putExtra("hzbjz.activity.extra.chat-id", data._id);
        activity.startActivity(intent);

        // Counted only when a row is tapped, after the activity has been started.
        StatsManager.getInstance().incChatConversation();
        return true;
    }

    @Override
    protected boolean onItemLongClick(int groupPos, Chat data, int innerPos, View view) {
        // Chats of type 3 get no menu, and returning false reports the long press as not handled.
        if (data.type == 3) {
            return false;
        }
        List<ListDialog.ListItem> items = new ArrayList<>();
        items.add(new ListDialog.ListItem(MENU_DELETE, activity.getString(R.string.chat_menu_delete)));
        // The listener keeps this adapter and the pressed chat, so the chosen entry can be turned
        // into a quitChat call for that chat's id.
        activity.showListDialog(items, new ChatMenuClickListener(this, data));
        return true;
    }

    @Override
    protected ItemHolder createHolder(int groupPos) {
        return new ChatItemHolder(groupPos);
    }

    private class ChatItemHolder extends ItemHolder {
        ImageView iconView;
        TextView nameView;
        TextView timeView;
        TextView lastMsgView;
        BadgeView badgeView;

        protected ChatItemHolder(int groupPos) {
            super(groupPos);
        }

        @NonNull
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup) {
            View root = inflater.inflate(R.layout.fragment_chat_list_item, viewGroup, false);
            // Child views are looked up once per holder and kept in fields so each onBindItem can
            // reuse them.
            iconView = (ImageView) root.findViewById(R.id.chat_item_icon);
            nameView = (TextView) root.findViewById(R.id.chat_item_name);
            timeView = (TextView) root.findViewById(R.id.chat_item_time);
            lastMsgView = (TextView) root.findViewById(R.id.chat_item_last_msg);
            badgeView = (BadgeView) root.findViewById(R.id.chat_badge);
            return root;
        }

        @Override
        public void onBindItem(@NonNull Chat data) {
            BaseImage image = data.getChatIcon();
            // A chat without an icon image falls back to the default user icon, and the same
            // drawable serves as the placeholder while a thumbnail loads.
            if (image != null) {
                image.displayThumbnail(getImageLoader(), iconView,
                        getImageLoader().getConfigForPlaceholder(R.drawable.ic_default_user_icon), null);
            } else {
                iconView.setImageResource(R.drawable.ic_default_user_icon);
            }
            nameView.setText(data.getDisplayName());
            timeView.setText(TimeFormatter.timeForChat(data.getDisplayCreateAt()));
            ChatMessage msg = data.getLastMessage();
            // A chat with no last message gets an empty preview, so a recycled row does not keep
            // the previous chat's text.
            String text = msg == null ? "" : msg.getPreviewText();
            lastMsgView.setText(text);
            int chatCount = UnreadManager.getInstance().getChatCount(data._id);
            int applyCount = UnreadManager.getInstance().getChatApplyCount(data._id);
            // The badge sums unread messages and pending applications for this chat. For example,
            // 2 and 1 show a badge of 3, while 0 and 0 hide it with GONE so it takes no space.
            if (chatCount + applyCount > 0) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setBadge(chatCount + applyCount);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }
    }

    private boolean isQuitting() {
        // A request counts as running until it is cancelled or QuitCallback sets the field back to
        // null.
        return quitRequest != null && !quitRequest.isCancelled();
    }

    void quitChat(long chatId) {
        // Ignores the call while an earlier quit is still running, so repeated taps on delete
        // start only one request.
        if (!isQuitting()) {
            quitRequest = ChatMemberRequest.createQuitRequest(chatId, quitCallback);
            quitRequest.execute();
            // Shown after the request starts and handed the request; each QuitCallback outcome
            // calls closeProgress.
            activity.showLoadingDialog(R.string.common_process_hint, quitRequest, true);
        }
    }
}
