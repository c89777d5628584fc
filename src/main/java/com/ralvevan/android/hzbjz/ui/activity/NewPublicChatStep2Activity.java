/*
 * Second step of creating a public chat: the user picks and uploads an icon, and the chat is then
 * created with the name from step one. A picked image list goes to a delayed runnable, and
 * uploadIcon runs the upload with uploadCallback. onDataReady refuses to create the chat until
 * chatIcon is set, and creation results go to createCallback. Going back rebuilds step one with
 * the name and the icon as JSON, so neither is lost.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.image.ImageItem;
import com.ralvevan.android.hzbjz.image.ImageLoader;
import com.ralvevan.android.hzbjz.request.ChatCreateRequest;
import com.ralvevan.android.hzbjz.request.FileUploadRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

import java.util.List;

public class NewPublicChatStep2Activity extends BaseActivity {

    ImageView iconView;

    ImageLoader imageLoader;

    FileUploadRequest.ImageFileUpload uploadTask;
    ChatCreateRequest createChatTask;

    private String chatName;

    /**
     * Null until an icon is known, either decoded from the incoming JSON extra or assigned through
     * this package-visible field.
     */
    Image chatIcon = null;

    private ValueListener<Image> uploadCallback = new NewPublicChatStep2IconCallback(this);

    private ValueListener<Chat> createCallback = new NewPublicChatStep2ChatCallback(this);

    /**
     * Back does not simply finish. It starts step one again with the current name and, when
     * present, the icon from toJSONString, which step one passes back unchanged.
     */
    @Override
    protected void handleBack() {
        Intent intent = new Intent(this, NewPublicChatStep1Activity.class);
        intent.putExtra("hzbjz.activity.extra.chat-name", chatName);
        if (chatIcon != null) {
            intent.putExtra("hzbjz.activity.extra.chat-icon", chatIcon.toJSONString());
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDataReady() {
        // With no name nothing happens, and without an icon the user is asked for one; creation
        // starts only when both are present.
        if (chatName != null) {
            if (chatIcon == null) {
                Toast.makeText(NewPublicChatStep2Activity.this, getString(R.string.public_chat_no_icon), Toast.LENGTH_SHORT).show();
            } else {
                createChat();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_public_chat_step2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String name = getIntent().getStringExtra("hzbjz.activity.extra.chat-name");
        chatName = name;

        String iconJson = getIntent().getStringExtra("hzbjz.activity.extra.chat-icon");
        if (iconJson != null) {
            // Image.fromJSONString reads back the string that handleBack wrote with toJSONString.
            chatIcon = Image.fromJSONString(iconJson);
        }

        imageLoader = new ImageLoader();

        iconView = (ImageView) findViewById(R.id.chat_icon);

        if (chatIcon != null) {
            chatIcon.displayThumbnail(imageLoader, iconView);
        }

        iconView.setOnClickListener(new NewPublicChatStep2IconClickListener(this));

        TextView helpText = (TextView) findViewById(R.id.set_icon_help);
        SpannableString spanString = new SpannableString(helpText.getText());
        // Highlight a fixed range of the help text in the primary color
        int start = 8, end = 10;
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.appPrimary)), start, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        helpText.setText(spanString);
    }

    @Override
    public void onImageChosen(@Nullable List<ImageItem> selected) {
        if (selected != null && selected.size() > 0) {
            // A null or empty selection is ignored. Otherwise the whole list goes to the runnable,
            // which is posted on the main handler with a 100 ms delay.
            Hzb.mainHandler.postDelayed(new NewPublicChatStep2IconRunnable(this, selected), 100);
        }
    }

    /**
     * Checks only that a task exists and has not been cancelled.
     */
    private boolean isIconUploadRunning() {
        return uploadTask != null && !uploadTask.isCancelled();
    }

    private boolean isCreateChatRunning() {
        return createChatTask != null && !createChatTask.isCancelled();
    }

    /**
     * Starts an upload only when isIconUploadRunning is false, and hands the task to the loading
     * dialog. The method is final and package-visible, so other classes in this package can call
     * it.
     */
    final void uploadIcon(String path) {
        if (!isIconUploadRunning()) {
            uploadTask = new FileUploadRequest.ImageFileUpload(path, uploadCallback);
            uploadTask.execute();
            showLoadingDialog(R.string.common_process_hint, uploadTask, false);
        }
    }

    private void createChat() {
        if (!isCreateChatRunning()) {
            // Follows the same guard as uploadIcon, using the current chatName and chatIcon.
            createChatTask = new ChatCreateRequest(chatName, chatIcon, createCallback);
            createChatTask.execute();
            showLoadingDialog(R.string.common_process_hint, createChatTask, false);
        }
    }

}
