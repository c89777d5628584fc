/*
 * Shows selected users as icons in a RecyclerView and forwards taps to the hosting activity. The
 * activity becomes the listener only if it implements OnUserSelectedListener; otherwise taps are
 * reported as handled but go nowhere.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.util.ThemeHelper;

public class UserSelectAdapter extends RecyclerItemAdapter<User, UserSelectAdapter.UserHolder> {

    private OnUserSelectedListener listener;

    public UserSelectAdapter(BaseActivity activity) {
        // An activity that does not implement the interface leaves listener null, which
        // onItemClick checks for.
        if (activity instanceof OnUserSelectedListener) {
            this.listener = (OnUserSelectedListener) activity;
        }
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View root = ThemeHelper.getThemeLayoutInflater()
                .inflate(R.layout.activity_user_selected_item, viewGroup, false);
        return new UserHolder(root);
    }

    @Override
    protected void bindItem(UserHolder holder, @NonNull User data) {
        // A user without an icon gets the default drawable, which also replaces any image left
        // over in a recycled holder.
        if (data.icon != null) {
            data.icon.displayThumbnail(getUserIconImageLoader(), holder.icon);
        } else {
            holder.icon.setImageResource(R.drawable.ic_default_user_icon);
        }
    }

    @Override
    protected boolean onItemClick(int groupPos, User data, int innerPos, View view) {
        if (listener != null) {
            // innerPos is passed as the position, together with the tapped user.
            listener.onSelectedUserClicked(innerPos, data);
        }
        return true;
    }

    public static class UserHolder extends RecyclerHolder {
        ImageView icon;

        public UserHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.image);
        }

        @NonNull
        @Override
        public View getRootView() {
            // The image view itself is returned as the root view, not the inflated item layout.
            return icon;
        }
    }

    public interface OnUserSelectedListener {
        void onSelectedUserClicked(int pos, User user);
    }
}
