/*
 * Timer task that, each time the Timer fires it, posts a RecordTickRunnable for this listener to
 * Hzb.mainHandler with a 500 ms delay.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import com.ralvevan.android.hzbjz.Hzb;

import java.util.TimerTask;

class RecordTickTask extends TimerTask {
    final VoiceRecordTouchListener outer;

    RecordTickTask(VoiceRecordTouchListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        Hzb.mainHandler.postDelayed(new RecordTickRunnable(this), 500);
    }
}
