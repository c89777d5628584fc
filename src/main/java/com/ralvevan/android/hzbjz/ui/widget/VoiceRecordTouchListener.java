/*
 * Drives press-to-talk recording on the editor's record button. A press starts the recorder and a
 * 60-second countdown, moving up warns of cancellation, and a release or a cancelled gesture ends
 * it. Timer, secondsLeft and finished are shared with RecordTickTask and RecordTickRunnable, as
 * are the editor's recording, released and tickCount, and finished makes sure onFinish is sent
 * only once per recording.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.util.DisplayUtils;

import java.util.Timer;

class VoiceRecordTouchListener implements View.OnTouchListener {
    // moving up farther than this (dp) cancels the recording
    private static final float CANCEL_DISTANCE = 100f;

    final EditorSend editor;
    /**
     * Set once onFinish is sent, by a release or by the countdown reaching zero; reset on each new
     * press.
     */
    boolean finished;
    Timer timer;
    int secondsLeft;
    private float startY;

    VoiceRecordTouchListener(EditorSend editor) {
        this.editor = editor;
        this.finished = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Log.d("mRecordVoiceButton", String.format("type: %d y: %d", event.getAction(), DisplayUtils.px2dip(view.getContext(), event.getY())));

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // An ACTION_DOWN while a recording runs is ignored, so the recorder and timer are
                // not started twice.
                if (! editor.recording) {
                    editor.recording = true;
                    editor.released = false;
                    editor.tickCount = 0;

                    editor.recordButton.setText(editor.getResources().getString(R.string.chat_message_release_to_send));

                    startY = DisplayUtils.px2dip(view.getContext(), event.getY());

                    if (null != editor.recordListener) {
                        editor.recordListener.onStart(editor);
                    }

                    editor.voiceRecorder.startRecording(editor.recordFilePath, 60500);

                    // 60 second countdown, ticking once per second
                    secondsLeft = 60;
                    timer = new Timer();
                    // The first tick comes after one second, then one every second, each delayed
                    // another 500 ms by RecordTickTask.
                    timer.schedule(new RecordTickTask(this), 1000, 1000);

                    finished = false;

                    if (null != editor.recordListener) {
                        editor.recordListener.onInfo(editor, secondsLeft);
                    }
                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float currentY = DisplayUtils.px2dip(view.getContext(), event.getY());

                // E.g. pressed at y 300 dp and now at 180 dp: 300 − 180 = 120 > 100, so
                // willCancel(true); at 250 dp the gap is 50, so willCancel(false).
                if (startY - currentY > CANCEL_DISTANCE) {
                    if (null != editor.recordListener) {
                        editor.recordListener.willCancel(true);
                    }

                } else {
                    if (null != editor.recordListener) {
                        editor.recordListener.willCancel(false);
                    }
                }

                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (editor.recording) {
                    // released lets the next tick stop the recorder and timer; this handler does
                    // not stop them itself.
                    editor.released = true;

                    editor.recordButton.setText(editor.getResources().getString(R.string.chat_message_pressed_to_talk));

                    float currentY = DisplayUtils.px2dip(view.getContext(), event.getY());
                    // ACTION_CANCEL always counts as cancel; a release counts only when it ends
                    // more than CANCEL_DISTANCE above the press.
                    boolean cancel = event.getAction() == MotionEvent.ACTION_CANCEL || startY - currentY > CANCEL_DISTANCE;

                    if (null != editor.recordListener && ! finished) {
                        editor.recordListener.onFinish(editor, editor.recordFilePath, cancel);
                    }

                    finished = true;
                }

                break;
            }
        }

        // Returning true consumes every event, so this view keeps receiving MOVE and UP for the
        // gesture.
        return true;
    }
}
