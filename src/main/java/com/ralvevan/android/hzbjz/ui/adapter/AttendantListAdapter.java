/*
 * Shows a list of User entries, each as a single row with the user's name. ListItemAdapter drives
 * the list: createHolder gives it an AttendantHolder for each view type. That holder's
 * onCreateView builds the row once, and its onBindItem writes the user's name into the row on each
 * bind. Taps are accepted and nothing else happens.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.util.ThemeHelper;

public class AttendantListAdapter extends ListItemAdapter<User> {

    public AttendantListAdapter(BaseActivity activity) {
        super(activity);
    }

    private class AttendantHolder extends ItemHolder {
        protected AttendantHolder(int viewType) {
            super(viewType);
        }

        private View rootView;
        private TextView nameView;

        @NonNull
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
            // Inflates with the inflater from ThemeHelper rather than the one passed in, and with
            // no parent, so the row is not attached here.
            rootView = ThemeHelper.getThemeLayoutInflater()
                    .inflate(R.layout.view_attendant_item, null);
            nameView = (TextView) rootView.findViewById(R.id.user_name);

            return rootView;
        }

        @Override
        public void onBindItem(@NonNull User user) {
            // Only the name is bound. nameView is set in onCreateView, which must run before any
            // bind.
            nameView.setText(user.getName());
        }
    }

    @Override
    protected boolean onItemClick(int position, User user, int type, View convertView) {
        // Returns true without acting on the tap.
        return true;
    }

    @Override
    protected ItemHolder createHolder(int viewType) {
        return new AttendantHolder(viewType);
    }
}
