/*
 * Shows the users who have applied to join a chat, which is identified by the chat id passed in
 * the launching intent. onCreate reads the chat from the local store, binds a UserListAdapter to
 * the list view and starts one ChatApplicantsRequest. The request reports its result to a
 * ChatApplyRequestCallback that holds this activity.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.HelperDao;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.entity.User;
import com.ralvevan.android.hzbjz.request.ChatApplicantsRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.UserListAdapter;

import java.util.List;

public class ChatApplyRequestActivity extends BaseActivity {
    private ListView userListView;
    UserListAdapter adapter;
    private long chatId;
    private Chat chat;
    ChatApplicantsRequest listRequest;
    /**
     * This listener is built once per activity and reused by every ChatApplicantsRequest that
     * loadApplicants starts.
     */
    private ValueListener<List<User>> listCallback = new ChatApplyRequestCallback(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_apply_request;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing, the id is -1, and that value is still passed to the lookup, the
        // adapter and the request.
        this.chatId = getIntent().getLongExtra("hzbjz.activity.extra.chat-id", -1L);
        this.chat = HelperDao.getEntityById(Chat.class, this.chatId);
        this.userListView = (ListView) findViewById(R.id.user_list);
        this.adapter = new UserListAdapter(this, this.chatId);
        this.userListView.setAdapter(this.adapter);
        loadApplicants();
    }

    /**
     * A request counts as running while listRequest is non-null and not cancelled. The field is
     * package-visible, so code outside this class can clear it.
     */
    private boolean isListRequestRunning() {
        return (this.listRequest == null || this.listRequest.isCancelled()) ? false : true;
    }

    /**
     * Starts a new applicant request only when no earlier one is still active.
     */
    private void loadApplicants() {
        if (!isListRequestRunning()) {
            this.listRequest = new ChatApplicantsRequest(this.chatId, this.listCallback);
            this.listRequest.execute();
        }
    }
}
