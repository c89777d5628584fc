/*
 * Shows users in ChatRequesterItemView rows, each given this adapter and the class id fixed at
 * construction. Taps are reported as handled without doing anything here.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.widget.ChatRequesterItemView;

public class UserListAdapter extends ListItemAdapter<User> {
    /**
     * Set once in the constructor and passed to every row view when it is created.
     */
    private long classId;

    public UserListAdapter(BaseActivity activity, long classId) {
        super(activity);
        this.classId = classId;
    }

    @Override
    protected boolean onItemClick(int groupPos, User data, int innerPos, View view) {
        return true;
    }

    @Override
    protected ItemHolder createHolder(int groupPos) {
        return new UserGridItemHolder(groupPos);
    }

    private class UserGridItemHolder extends ItemHolder {
        ChatRequesterItemView userView;

        protected UserGridItemHolder(int groupPos) {
            super(groupPos);
        }

        @NonNull
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup) {
            // The class id goes to the row view at creation, not at bind, so a recycled row keeps
            // the same value.
            userView = new ChatRequesterItemView(getContextActivity(), UserListAdapter.this, classId);
            return userView;
        }

        @Override
        public void onBindItem(@NonNull User data) {
            userView.setUserItem(data);
        }
    }
}
