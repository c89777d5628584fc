/*
 * Small editor for the profile signature that opens with the text passed in, cursor at the end,
 * and returns the edited text as its result when onDataReady fires.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.ralvevan.android.hzbjz.R;

public class ProfileEditDescriptionActivity extends BaseActivity {
    private EditText descriptionEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_description;
    }

    @Override
    protected void onDataReady() {
        Intent i = new Intent();
        // Null text is sent back as an empty string, and RESULT_OK is set even when nothing
        // changed.
        i.putExtra("hzbjz.activity.extra.result", descriptionEdit.getText() == null ? "" : descriptionEdit.getText().toString());
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        descriptionEdit = (EditText) findViewById(R.id.description);
        descriptionEdit.setSingleLine(false);

        String description = getIntent().getStringExtra("hzbjz.activity.extra.string");
        descriptionEdit.setText(description);

        // Puts the cursor after the existing text; skipped when no text was passed.
        if (description != null) {
            descriptionEdit.setSelection(description.length());
        }
    }
}
