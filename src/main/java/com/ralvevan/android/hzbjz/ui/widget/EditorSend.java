/*
 * Combines a text input, a hold-to-talk record button and an optional expand panel into one bar;
 * the voice button switches between text and voice mode. Send, expand and record events go to
 * listeners the owner registers. The send listener is called only for non-blank text. The record
 * button's touch listener and the focus listener are built in the constructor and given this view,
 * whose recording fields are package-visible. VoiceRecorder holds at most one MediaRecorder at a
 * time.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.util.AudioFiles;

import java.io.File;

/**
 * Input bar: text field and send button, hold-to-talk voice mode (AMR) and an expandable panel.
 */
public class EditorSend extends LinearLayout implements View.OnClickListener {

    public interface OnSendClickListener {
        void onSendClick(EditorSend editor);
    }

    public interface OnExpandListener {
        void onExpand();

        void onCollapse();
    }

    public interface OnVoiceRecordListener {
        void onStart(EditorSend editor);

        void onFinish(EditorSend editor, String file, boolean cancel);

        void onInfo(EditorSend editor, int secondsLeft);

        void willCancel(boolean cancel);
    }

    boolean recording, released;
    int tickCount;
    TextView recordButton;
    EditText inputView;
    OnVoiceRecordListener recordListener;
    final VoiceRecorder voiceRecorder = new VoiceRecorder();
    /**
     * Every recording reuses this one fixed path under the temp directory.
     */
    String recordFilePath = AudioFiles.getTempDir() + File.separator + "record.amr";

    private final TextView voiceButton, expandButton, sendButton;
    private final ViewGroup expandContainer;
    private OnSendClickListener sendListener;
    private OnExpandListener expandListener;
    /**
     * voiceEnabled starts true, so at first the voice button's visibility depends only on whether
     * a record listener has been set.
     */
    private boolean voiceMode, voiceEnabled = true;

    public EditorSend(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Focusable in touch mode so the bar itself can take focus; focus changes go to
        // EditorFocusListener.
        setFocusable(true);
        setFocusableInTouchMode(true);
        LayoutInflater.from(context).inflate(R.layout.view_editor_send, this, true);
        inputView = (EditText) findViewById(R.id.editor_send_input);
        recordButton = (TextView) findViewById(R.id.editor_send_record);
        voiceButton = (TextView) findViewById(R.id.editor_send_voice);
        expandButton = (TextView) findViewById(R.id.editor_send_expand);
        sendButton = (TextView) findViewById(R.id.editor_send_button);
        expandContainer = (ViewGroup) findViewById(R.id.editor_send_expand_container);
        recordButton.setOnTouchListener(new VoiceRecordTouchListener(this));
        voiceButton.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        setOnFocusChangeListener(new EditorFocusListener(this));
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            // Whitespace-only text counts as empty. The listener receives the editor, not the
            // text.
            if (sendListener != null && !TextUtils.isEmpty(getEditText().trim())) {
                sendListener.onSendClick(this);
            }
        } else if (v == voiceButton) {
            voiceMode = !voiceMode;
            voiceButton.setText(voiceMode ? R.string.editor_send_keyboard : R.string.editor_send_voice);
            recordButton.setVisibility(voiceMode ? VISIBLE : GONE);
            inputView.setVisibility(voiceMode ? GONE : VISIBLE);
            sendButton.setVisibility(voiceMode ? GONE : VISIBLE);
            // The keyboard is hidden through the input's window token, since the input itself has
            // just been hidden.
            if (voiceMode) {
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(inputView.getWindowToken(), 0);
            } else {
                inputView.requestFocus();
            }
        } else if (v == expandButton) {
            // Panel state comes from its visibility alone, so a panel made visible elsewhere
            // counts as expanded.
            boolean expand = expandContainer.getVisibility() != VISIBLE;
            expandContainer.setVisibility(expand ? VISIBLE : GONE);
            if (expandListener != null) {
                if (expand) {
                    expandListener.onExpand();
                } else {
                    expandListener.onCollapse();
                }
            }
        }
    }

    public void setOnSendClickListener(OnSendClickListener listener) {
        sendListener = listener;
    }

    public void setOnExpandListener(OnExpandListener listener) {
        expandListener = listener;
    }

    public void setOnRecordListener(OnVoiceRecordListener listener) {
        recordListener = listener;
        // Reapplied so the voice button appears as soon as a listener arrives, if voice is
        // enabled.
        setVoiceEnabled(voiceEnabled);
    }

    public String getEditText() {
        return inputView.getText().toString();
    }

    public void clearEditText() {
        inputView.setText("");
    }

    /** The voice button shows only when enabled and someone takes the recordings. */
    public void setVoiceEnabled(boolean enabled) {
        voiceEnabled = enabled;
        voiceButton.setVisibility(enabled && recordListener != null ? VISIBLE : GONE);
    }

    public void setExpandView(View view) {
        // A later call replaces the earlier view, so the panel holds one view at a time.
        expandContainer.removeAllViews();
        expandContainer.addView(view);
        expandButton.setVisibility(VISIBLE);
    }

    static class VoiceRecorder {
        private MediaRecorder recorder;

        void startRecording(String path, int maxMs) {
            // Any running recorder is stopped and released first.
            stopRecording();
            MediaRecorder r = new MediaRecorder();
            try {
                // The set-up calls follow the order MediaRecorder requires: source, output format,
                // encoder, file, then prepare and start.
                r.setAudioSource(MediaRecorder.AudioSource.MIC);
                r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                r.setOutputFile(path);
                r.setMaxDuration(maxMs);
                r.prepare();
                r.start();
                // The field is set only after start succeeds, so a failed start leaves recorder
                // null and stopRecording does nothing.
                recorder = r;
            } catch (Exception e) {
                LogUtils.e("record failed: " + e);
                r.release();
                // An earlier clip left at this path must not be sent as this one.
                new File(path).delete();
            }
        }

        void stopRecording() {
            if (recorder == null) {
                return;
            }
            try {
                // stop throws a RuntimeException when no valid audio was captured. It is logged,
                // and the recorder is still released below.
                recorder.stop();
            } catch (RuntimeException e) {
                LogUtils.e("record stop failed: " + e);
            }
            recorder.release();
            recorder = null;
        }
    }
}
