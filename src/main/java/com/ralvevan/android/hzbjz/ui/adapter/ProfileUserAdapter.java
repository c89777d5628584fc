/*
 * Lists users in BlackListItemView rows and opens ProfileActivity for the tapped user, passing the
 * user's id as an intent extra. Each holder builds its own row view and binds a user to it through
 * setUserItem.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.activity.ProfileActivity;
import com.ralvevan.android.hzbjz.ui.widget.BlackListItemView;

public class ProfileUserAdapter extends ListItemAdapter<User> {

    public ProfileUserAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected boolean onItemClick(int groupPos, User data, int innerPos, View view) {
        // getContextActivity supplies the context, and the tap is always reported as handled by
        // returning true.
        Intent intent = new Intent(getContextActivity(), ProfileActivity.class);
        intent.putExtra("hzbjz.activity.extra.user-id", data._id);
        getContextActivity().startActivity(intent);
        return true;
    }

    @Override
    protected ItemHolder createHolder(int groupPos) {
        return new UserItemHolder(groupPos);
    }

    private class UserItemHolder extends ItemHolder {

        BlackListItemView userView;

        protected UserItemHolder(int groupPos) {
            super(groupPos);
        }

        @NonNull
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup) {
            // The row view is given this adapter as well as the activity.
            userView = new BlackListItemView(getContextActivity(), ProfileUserAdapter.this);
            return userView;
        }

        @Override
        public void onBindItem(@NonNull User data) {
            userView.setUserItem(data);
        }
    }
}
