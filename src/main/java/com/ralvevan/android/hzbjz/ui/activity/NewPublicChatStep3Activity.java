/*
 * Final step: shows the icon, name and number of the created chat, looked up by the id in the
 * intent, and attaches a settings click listener to the done button that receives the same id.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.HelperDao;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.image.ImageLoader;

public class NewPublicChatStep3Activity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_public_chat_step3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses -1 when the extra is missing.
        long chatId = getIntent().getLongExtra("hzbjz.activity.extra.chat-id", -1);

        // The listener is attached before the lookup, so the button is wired even when no chat
        // with this id is stored.
        this.findViewById(R.id.new_chat_done).setOnClickListener(new NewPublicChatStep3SettingsClickListener(this, chatId));

        Chat chat = HelperDao.getEntityById(Chat.class, chatId);

        // If no chat is found, the views keep their layout contents. Otherwise the chat icon is
        // cast to Image and must be non-null to call displayThumbnail.
        if (chat != null) {
            ImageView icon = (ImageView) findViewById(R.id.chat_icon);
            Image chatIcon = (Image) chat.getChatIcon();
            chatIcon.displayThumbnail(new ImageLoader(), icon);

            TextView chatNameView = (TextView) findViewById(R.id.chat_name);
            chatNameView.setText(chat.getName());

            TextView chatNoView = (TextView) findViewById(R.id.chat_no);
            // The number shown for the chat is its _id.
            chatNoView.setText(String.valueOf(chat._id));
        }

    }
}
