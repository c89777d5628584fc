package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ralvevan.android.hzbjz.AppTestCase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Helpers of the start-up and account screens' tests. */
abstract class SignFlowTestCase extends AppTestCase {

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Moves the main looper's clock on (delayed posts run). */
    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits (clock running) for the next activity the given one starts and checks its class. */
    static Intent awaitStarted(Activity from, Class<? extends Activity> type) throws Exception {
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            advance(50);
            return (next[0] = shadowOf(from).getNextStartedActivity()) != null;
        });
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The activity the given one started for a result (taken off both of its queues). */
    static IntentForResult startedForResult(Activity from) {
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    static String errorOf(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits until the dialog shown last shows the text. */
    static void awaitDialog(String text) throws Exception {
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
        });
    }

    static void clickDialogOk() {
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger swipe from right to left across the pager, then its scroll animation runs out. */
    static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f, x = v.getWidth() * 0.9f, step = v.getWidth() * 0.15f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * step, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 5 * step, y, 0));
        advance(700);
        v.computeScroll(); // what the next drawn frames do
        v.computeScroll();
        advance(20);
    }
}
