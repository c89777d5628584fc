/*
 * Shows one applicant for a chat with accept and reject buttons, and sends the chosen answer to
 * the server. The owner binds a user with setUserItem. A click on either button goes to answer,
 * which builds an accept or reject request for the bound user and the chat id given at
 * construction. It runs that request and shows a progress dialog tied to it. The inner callback
 * closes that dialog and clears the request field on every outcome, and on success drops the
 * applicant from the shared adapter.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.ChatActionRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.ui.adapter.UserListAdapter;

/**
 * Row of a user applying to join a chat, with accept and reject; either answer removes the row.
 */
public class ChatRequesterItemView extends LinearLayout implements View.OnClickListener {
    private final BaseActivity activity;
    private final UserListAdapter adapter;
    private final long chatId;
    private final ImageView iconView;
    private final TextView nameView;
    private User user;
    /**
     * Request in flight, or null. While it is set and not cancelled, answer starts no other
     * request, so a double tap sends one answer.
     */
    private ChatActionRequest request;

    public ChatRequesterItemView(BaseActivity activity, UserListAdapter adapter, long chatId) {
        super(activity);
        this.activity = activity;
        this.adapter = adapter;
        this.chatId = chatId;
        LayoutInflater.from(activity).inflate(R.layout.view_chat_requester_item, this, true);
        iconView = (ImageView) findViewById(R.id.requester_icon);
        nameView = (TextView) findViewById(R.id.requester_name);
        findViewById(R.id.requester_accept).setOnClickListener(this);
        findViewById(R.id.requester_reject).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any click that is not the accept button counts as reject; only the two buttons are wired
        // to this listener.
        answer(view.getId() == R.id.requester_accept);
    }

    public void setUserItem(User user) {
        this.user = user;
        nameView.setText(user.getDisplayName());
        if (user.icon != null) {
            user.icon.displayThumbnail(adapter.getUserIconImageLoader(), iconView);
        } else {
            iconView.setImageResource(R.drawable.ic_default_user_icon);
        }
    }

    private void answer(boolean accept) {
        if (request != null && !request.isCancelled()) {
            return;
        }
        // The callback keeps the user bound now, so a later setUserItem on a recycled row does not
        // change which applicant is removed.
        AnswerCallback callback = new AnswerCallback(user);
        request = accept ? ChatActionRequest.createAcceptRequest(chatId, user._id, callback)
                : ChatActionRequest.createRejectRequest(chatId, user._id, callback);
        request.execute();
        activity.showLoadingDialog(R.string.common_process_hint, request, false);
    }

    private class AnswerCallback extends ValueListener<Chat> {
        private final User applicant;

        AnswerCallback(User applicant) {
            this.applicant = applicant;
        }

        @Override
        public void onSuccess(Chat result) {
            activity.closeProgress();
            adapter.removeItem(applicant);
            adapter.notifyDataSetChanged();
            request = null;
        }

        @Override
        public void onFailure(int code, ApiException e, String message) {
            activity.closeProgress();
            activity.handleException(code, e);
            request = null;
        }

        @Override
        public void onCancelled() {
            activity.closeProgress();
            request = null;
        }
    }
}
