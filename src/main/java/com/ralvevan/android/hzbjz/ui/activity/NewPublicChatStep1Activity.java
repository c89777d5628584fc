/*
 * First step of creating a public chat: it collects a name and forwards it, together with any icon
 * that was passed in, to step two. When step two sends the user back, the name and icon arrive as
 * extras, so both survive the round trip between the two screens. The icon string is only passed
 * along here and is never parsed.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;

public class NewPublicChatStep1Activity extends BaseActivity {

    private EditText nameEditor;
    private String chatName;
    /**
     * Null unless the launching intent carries an icon extra, and passed on to step two unchanged.
     */
    private String chatIcon = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_public_chat_step1;
    }

    /**
     * The raw text is checked first and then the trimmed text, so input of only spaces gets the
     * same error. A valid trimmed name replaces chatName, and this screen finishes after starting
     * step two.
     */
    @Override
    protected void onDataReady() {
        if (TextUtils.isEmpty(nameEditor.getText())) {
            nameEditor.setError(getString(R.string.public_chat_name_hint));

        } else {
            chatName = nameEditor.getText().toString().trim();
            if (TextUtils.isEmpty(chatName)) {
                nameEditor.setError(getString(R.string.public_chat_name_hint));

            } else {
                Intent intent = new Intent(this, NewPublicChatStep2Activity.class);
                intent.putExtra("hzbjz.activity.extra.chat-name", chatName);
                intent.putExtra("hzbjz.activity.extra.chat-icon", chatIcon);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A name sent back from step two pre-fills the editor.
        String name = getIntent().getStringExtra("hzbjz.activity.extra.chat-name");
        if (name != null) {
            chatName = name;
        }

        chatIcon = getIntent().getStringExtra("hzbjz.activity.extra.chat-icon");

        nameEditor = (EditText) findViewById(R.id.chat_name);
        nameEditor.setText(chatName);

        TextView helpText = (TextView) findViewById(R.id.set_name_help);

        // Highlight a fixed range of the help text in the primary color
        int start = 7, end = 9;
        SpannableString spanString = new SpannableString(helpText.getText());
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.appPrimary)),
                start, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        helpText.setText(spanString);
    }
}
