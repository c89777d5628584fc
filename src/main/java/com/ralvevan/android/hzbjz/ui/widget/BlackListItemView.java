/*
 * Renders one blacklisted user as a row with a name and a remove control, and sends the request
 * that removes that user from the blacklist. setUserItem must run before the remove control is
 * tapped, because requestRemove reads the stored user's id. The request's result goes to a single
 * RemoveItemCallback created in the constructor, and the control's clicks reach requestRemove
 * through an ActionClickListener.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.request.BlacklistUpdateRequest;
import com.ralvevan.android.hzbjz.request.base.ResultListener;
import com.ralvevan.android.hzbjz.ui.adapter.ProfileUserAdapter;

/**
 * Black list item view
 *
 */
public class BlackListItemView extends LinearLayout {

    private Context context;
    ProfileUserAdapter host;

    private TextView userNameView;
    private View removeButton;

    User user;

    BlacklistUpdateRequest removeTask;
    private ResultListener<Void> removeCallback;

    public BlackListItemView(Context context, ProfileUserAdapter host) {
        super(context);
        this.context = context;
        this.removeCallback = new RemoveItemCallback(this);
        this.host = host;

        View itemView = LayoutInflater.from(context).inflate(R.layout.view_black_list_item, this, true);
        userNameView = (TextView) itemView.findViewById(R.id.user_name);
        removeButton = itemView.findViewById(R.id.remove);
        removeButton.setOnClickListener(new ActionClickListener(this));
    }

    public void setUserItem(User user) {
        this.user = user;
        userNameView.setText(user.getName());
    }

    /**
     * True while a remove request exists and has not been cancelled, so further taps do nothing
     * until removeTask is cancelled or replaced.
     */
    private boolean isRemoving() {
        return (removeTask != null && !removeTask.isCancelled());
    }

    final void requestRemove() {
        if (!isRemoving()) {
            // The request targets the id of the user last passed to setUserItem; a null user here
            // would throw.
            removeTask = BlacklistUpdateRequest.createRemoveRequest(user._id, removeCallback);
            removeTask.execute();
            // The dialog is shown after execute so that it receives the running task object.
            host.getContextActivity().showLoadingDialog(R.string.common_process_hint, removeTask, false);
        }
    }
}
