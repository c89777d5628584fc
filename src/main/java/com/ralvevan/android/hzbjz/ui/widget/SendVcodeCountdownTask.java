/*
 * Timer task that decrements the owner's countdown on each run. When the countdown reaches zero it
 * sets state 2, then cancels and drops the timer. Every run posts a CountdownUiUpdater to
 * Hzb.mainHandler.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import com.ralvevan.android.hzbjz.Hzb;

import java.util.Timer;
import java.util.TimerTask;

class SendVcodeCountdownTask extends TimerTask {
    final SendVcodeView owner;

    SendVcodeCountdownTask(SendVcodeView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.countDown--;

        if (owner.countDown == 0) {
            owner.state = 2;
            Timer t = owner.timer;
            if (t != null) {
                t.cancel();
            }
            owner.timer = null;
        }

        Hzb.mainHandler.post(new CountdownUiUpdater(this));
    }
}
