/*
 * Inflates its layout once, then setItem switches it between a member cell and an action tile by
 * toggling view visibility, so one instance can be rebound to any MemberItem. The delete mark's
 * listener reads the item field at click time, so it removes whichever item was bound last.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.adapter.MemberListAdapter2;

/**
 * Cell of the chat member grid: a member's icon and name, or the "+" / "−" tile. While editing, a
 * member cell shows a delete mark that asks the adapter to remove that member.
 */
public class ChatMemberItemView extends FrameLayout {
    private final MemberListAdapter2 adapter;
    private final ImageView iconView;
    private final TextView nameView;
    private final TextView actionView;
    private final View deleteView;
    private MemberListAdapter2.MemberItem item;

    public ChatMemberItemView(BaseActivity activity, MemberListAdapter2 adapter) {
        super(activity);
        this.adapter = adapter;
        LayoutInflater.from(activity).inflate(R.layout.view_chat_member_item, this, true);
        iconView = (ImageView) findViewById(R.id.chat_member_icon);
        nameView = (TextView) findViewById(R.id.chat_member_name);
        actionView = (TextView) findViewById(R.id.chat_member_action);
        deleteView = findViewById(R.id.chat_member_delete);
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatMemberItemView.this.adapter.removeItem(item);
            }
        });
    }

    public void setItem(MemberListAdapter2.MemberItem item, boolean editing) {
        this.item = item;
        boolean isUser = item.type == MemberListAdapter2.MemberType.ITEM_TYPE_USER;
        iconView.setVisibility(isUser ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the name's space on action tiles.
        nameView.setVisibility(isUser ? VISIBLE : INVISIBLE);
        actionView.setVisibility(isUser ? GONE : VISIBLE);
        // The delete mark needs a member cell, edit mode and a loaded user; in every other case it
        // stays hidden.
        deleteView.setVisibility(isUser && editing && item.user != null ? VISIBLE : GONE);
        if (!isUser) {
            // Any type that is neither a user nor the add tile is shown as the minus tile.
            actionView.setText(item.type == MemberListAdapter2.MemberType.ITEM_TYPE_ADD ? "+" : "−");
            // Returns early, so the icon and name keep their previous content while hidden.
            return;
        }
        User user = item.user;
        nameView.setText(user != null ? user.getDisplayName() : "");
        if (user != null && user.icon != null) {
            user.icon.displayThumbnail(adapter.getUserIconImageLoader(), iconView);
        } else {
            // When the user has no icon, the default icon also replaces a recycled cell's previous
            // picture.
            iconView.setImageResource(R.drawable.ic_default_user_icon);
        }
    }
}
