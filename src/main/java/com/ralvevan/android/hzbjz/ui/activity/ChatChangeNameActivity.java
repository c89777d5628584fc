/*
 * Lets the user edit a chat's name and send it to the server. onCreate looks up the chat for the
 * intent's chat id and pre-fills the text field, placing the cursor after the current name.
 * onDataReady reads the field and sends a name update through ChatUpdateRequest, whose outcome
 * goes to a ChatChangeNameCallback tied to this activity.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.HelperDao;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.request.ChatUpdateRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

public class ChatChangeNameActivity extends BaseActivity {
    private long chatId;
    private Chat chat;
    private EditText nameEditText;
    ChatUpdateRequest updateRequest;
    private ValueListener<Chat> updateCallback = new ChatChangeNameCallback(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_change_name;
    }

    /**
     * An empty field is sent as an empty string instead of being skipped, so submitting blank text
     * still issues an update.
     */
    @Override
    protected void onDataReady() {
        String name;
        if (TextUtils.isEmpty(this.nameEditText.getText())) {
            name = "";
        } else {
            name = this.nameEditText.getText().toString();
        }
        submitName(name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.chatId = getIntent().getLongExtra("hzbjz.activity.extra.chat-id", -1L);
        this.chat = HelperDao.getEntityById(Chat.class, this.chatId);
        this.nameEditText = (EditText) findViewById(R.id.chat_name);
        // The chat or its name may be absent, for example when the chat id is -1. In that case the
        // field stays empty.
        if (!(this.chat == null || this.chat.getName() == null)) {
            this.nameEditText.setText(this.chat.getName());
            this.nameEditText.setSelection(this.chat.getName().length());
        }
    }

    /**
     * Only one update may be in flight: a non-null request that is not cancelled blocks new
     * submissions.
     */
    private boolean isUpdateRunning() {
        return (this.updateRequest == null || this.updateRequest.isCancelled()) ? false : true;
    }

    private void submitName(String name) {
        if (!isUpdateRunning()) {
            this.updateRequest = ChatUpdateRequest.createNameRequest(this.chatId, name, this.updateCallback);
            this.updateRequest.execute();
        }
    }
}
