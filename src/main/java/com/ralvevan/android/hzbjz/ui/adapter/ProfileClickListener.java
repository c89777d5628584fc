/*
 * Opens ProfileActivity for the user captured at bind time, reaching the activity through the
 * enclosing adapter exposed by the holder's outer field. onBindItem creates a new instance for
 * each bound row whose sender is known.
 */
package com.ralvevan.android.hzbjz.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.ui.activity.ProfileActivity;

class ProfileClickListener implements View.OnClickListener {
    final User user;
    final ChatMessageAdapter.BaseViewHolder holder;

    ProfileClickListener(ChatMessageAdapter.BaseViewHolder viewHolder, User user) {
        this.holder = viewHolder;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.outer.getContextActivity(), ProfileActivity.class);
        intent.putExtra("hzbjz.activity.extra.user-id", user._id);

        holder.outer. getContextActivity().startActivity(intent);
    }
}
