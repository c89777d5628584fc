/*
 * Edits a chat's description as multi-line text and sends it to the server. onCreate loads the
 * chat for the intent's chat id and, when a description exists, pre-fills the field with the
 * cursor at its end. onDataReady collects the text and issues a description update through
 * ChatUpdateRequest. Results are handled by a ChatDescriptionCallback bound to this activity.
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

public class ChatDescriptionActivity extends BaseActivity {
    private long chatId;
    private Chat chat;
    private EditText descriptionEditText;
    ChatUpdateRequest updateRequest;
    private ValueListener<Chat> updateCallback = new ChatDescriptionCallback(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_description;
    }

    /**
     * Empty input becomes an empty string, so clearing the field submits a blank description
     * instead of doing nothing.
     */
    @Override
    protected void onDataReady() {
        String description;
        if (TextUtils.isEmpty(this.descriptionEditText.getText())) {
            description = "";
        } else {
            description = this.descriptionEditText.getText().toString();
        }
        submitDescription(description);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.chatId = getIntent().getLongExtra("hzbjz.activity.extra.chat-id", -1L);
        this.chat = HelperDao.getEntityById(Chat.class, this.chatId);
        this.descriptionEditText = (EditText) findViewById(R.id.description);
        // Turns off single-line mode so a description can span several lines.
        this.descriptionEditText.setSingleLine(false);
        // The description field is read directly. A null chat or a null description leaves the
        // editor blank.
        if (!(this.chat == null || this.chat.description == null)) {
            this.descriptionEditText.setText(this.chat.description);
            this.descriptionEditText.setSelection(this.chat.description.length());
        }
    }

    private boolean isUpdateRunning() {
        return (this.updateRequest == null || this.updateRequest.isCancelled()) ? false : true;
    }

    /**
     * Taps are ignored while an update is pending. A new request is stored only once the previous
     * one is null or cancelled.
     */
    private void submitDescription(String description) {
        if (!isUpdateRunning()) {
            this.updateRequest = ChatUpdateRequest.createDescRequest(this.chatId, description, this.updateCallback);
            this.updateRequest.execute();
        }
    }
}
