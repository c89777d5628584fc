/*
 * Lets the user type a complaint and send it. When the base screen reports that data is ready, the
 * editor text is checked and, if it is not empty, handed to ComplainingProtocol while a saving
 * dialog is shown. The result goes to NewComplainSubmitCallback, which is built with this
 * activity, and typing is watched by NewComplainTextWatcher; the editor and textCounter fields are
 * package-visible.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.request.ComplainingProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.widget.TitleBar;

public class NewComplainActivity extends BaseActivity {

    /**
     * Read once from resources when the class loads, so the application context from Hzb must
     * already exist at that point.
     */
    static final int textMaxLength = Hzb.getContext().getResources().getInteger(R.integer.complain_text_max_length);
    private TitleBar complainTitleBar;
    /**
     * One callback instance is shared by every submission made from this screen.
     */
    private ValueListener<Void> submitCallback = new NewComplainSubmitCallback(this);
    EditText editor;
    TextView textCounter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_complain;
    }

    @Override
    protected void onDataReady() {
        submitComplaint();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editor = (EditText) findViewById(R.id.complain_editor);
        editor.addTextChangedListener(new NewComplainTextWatcher(this));

        textCounter = (TextView) findViewById(R.id.complain_text_counter);
    }

    private void submitComplaint() {
        String text = editor.getText().toString();
        // TextUtils.isEmpty rejects only zero-length text, so text made only of spaces is still
        // sent.
        if (TextUtils.isEmpty(text)) {
            showToast("Message and images should not be empty both", Toast.LENGTH_LONG);
        } else {
            new ComplainingProtocol(text, submitCallback).execute();
            showLoadingDialog(R.string.common_process_saving, null, false);
        }
    }
}
