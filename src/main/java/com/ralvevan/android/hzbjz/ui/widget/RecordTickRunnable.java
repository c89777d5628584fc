/*
 * Runs one countdown tick of a voice recording on the handler RecordTickTask posts to. It counts
 * ticks, stops recording once the button is released, lowers secondsLeft, and tells the record
 * listener either the seconds left or, at zero, that recording finished.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import com.ralvevan.android.hzbjz.R;

class RecordTickRunnable implements Runnable {
    final RecordTickTask task;

    RecordTickRunnable(RecordTickTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.outer.editor.tickCount++;

        // After release, the next tick stops the recorder and timer; on tick 1 it returns at once,
        // e.g. a release before the second tick leaves secondsLeft at 60.
        if (task.outer.editor.released && task.outer.editor.tickCount >= 1) {
            task.outer.editor.voiceRecorder.stopRecording();

            task.outer.editor.recording = false;
            task.outer.timer.cancel();

            if (task.outer.editor.tickCount < 2) {
                return;
            }
        }

        task.outer.secondsLeft--;

        if (0 == task.outer.secondsLeft) {
            task.outer.editor.voiceRecorder.stopRecording();
        }

        // finished is already set by a release, so a tick after release still lowers secondsLeft
        // but sends no callback.
        if (null != task.outer.editor.recordListener && ! task.outer.finished) {
            if (0 == task.outer.secondsLeft) {
                task.outer.editor.recordListener.onFinish(task.outer.editor, task.outer.editor.recordFilePath, false);

            } else {
                task.outer.editor.recordListener.onInfo(task.outer.editor, task.outer.secondsLeft);
            }
        }

        // At zero the timer stops, finished prevents ACTION_UP from sending another onFinish, and
        // the button is free for the next press.
        if (0 == task.outer.secondsLeft) {
            task.outer.timer.cancel();
            task.outer.finished = true;
            task.outer.editor.recording = false;
            task.outer.editor.recordButton.setText(task.outer.editor.getResources().getString(R.string.chat_message_pressed_to_talk));
        }
    }
}
