/*
 * Lists chat members together with an add entry and a remove entry, each item tagged by its
 * MemberType. Tapping a user opens that user's profile, tapping add starts ChatAddMemberActivity
 * for a result, and tapping remove toggles an editing flag that every row receives on bind.
 * Removal itself is handed to an outside OnRemoveMemberListener and is not done here.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.activity.ChatAddMemberActivity;
import com.ralvevan.android.hzbjz.ui.activity.ProfileActivity;
import com.ralvevan.android.hzbjz.ui.widget.ChatMemberItemView;

public class MemberListAdapter2 extends ListItemAdapter<MemberListAdapter2.MemberItem> {

    private OnRemoveMemberListener removeListener;

    /**
     * Starts off; each bind passes it to ChatMemberItemView together with the item.
     */
    private boolean editing = false;

    public enum MemberType {
        ITEM_TYPE_USER,
        ITEM_TYPE_ADD,
        ITEM_TYPE_REMOVE
    }

    public static class MemberItem {
        /**
         * onItemClick reads user only for ITEM_TYPE_USER items, so add and remove entries can be
         * built with a null user.
         */
        public MemberType type;
        public User user;
        public MemberItem(MemberType type, User user) {
            this.type = type;
            this.user = user;
        }
    }

    public interface OnRemoveMemberListener {
        void onRemoveMember(MemberItem data);
    }

    public MemberListAdapter2(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void removeItem(MemberItem item) {
        if (removeListener != null) {
            removeListener.onRemoveMember(item);
        }
    }

    public void setOnRemoveMemberListener(OnRemoveMemberListener listener) {
        removeListener = listener;
    }

    @Override
    protected boolean onItemClick(int groupPos, MemberItem data, int innerPos, View view) {
        if (data.type == MemberType.ITEM_TYPE_USER) {
            Intent intent = new Intent(getContextActivity(), ProfileActivity.class);
            intent.putExtra("hzbjz.activity.extra.user-id", data.user._id);
            getContextActivity().startActivity(intent);

        } else if (data.type == MemberType.ITEM_TYPE_ADD) {
            Intent intent = new Intent(getContextActivity(), ChatAddMemberActivity.class);
            // request code for adding chat members
            getContextActivity().startActivityForResult(intent, 1004);

        } else if (data.type == MemberType.ITEM_TYPE_REMOVE) {
            // notifyDataSetChanged rebinds the rows so each one picks up the new editing flag.
            editing = !editing;
            notifyDataSetChanged();
        }
        // Returns false for every type, including the three that were handled.
        return false;
    }

    public void setEditing(boolean editing) {
        // Unlike the remove tap, this does not notify the adapter, so visible rows change only
        // when they are next bound.
        this.editing = editing;
    }

    @Override
    protected ItemHolder createHolder(int groupPos) {
        return new MemberItemHolder(groupPos);
    }

    private class MemberItemHolder extends ItemHolder {

        ChatMemberItemView memberView;

        protected MemberItemHolder(int groupPos) {
            super(groupPos);
        }

        @NonNull
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup) {
            // The row view receives this adapter as well as the activity; the editing flag arrives
            // later, in setItem.
            memberView = new ChatMemberItemView(getContextActivity(), MemberListAdapter2.this);
            return memberView;
        }

        @Override
        public void onBindItem(@NonNull MemberItem data) {
            memberView.setItem(data, editing);
        }
    }
}
