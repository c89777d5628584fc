package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ralvevan.android.hzbjz.AppTestCase;
import com.ralvevan.android.hzbjz.entity.Klass;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.SignRequest;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Area H: a signed-in teacher with a class on the stand-in, and taps on the app's views. */
abstract class ClassTestCase extends AppTestCase {

    long me;
    long classId;
    String className;

    /** Seeds teacher 李老师 with class `className` (阳光幼儿园, Beijing) and signs in through SignRequest. */
    void teacherWithClass(String className) throws Exception {
        String mobile = newMobile();
        me = backend.createUser(mobile, "secret1", "李老师", 0);
        classId = backend.createClass(me, className, "阳光幼儿园", "110100");
        this.className = className;
        signInAs(mobile);
    }

    /** The teacher's class as the app passes it in extras. */
    Klass klass() {
        Klass klass = new Klass();
        klass._id = classId;
        klass.name = className;
        return klass;
    }

    /** Runs one of the app's requests, made with the given reply, to success. */
    static void run(AsyncCallbackTask<?> request, Reply<?> reply) throws Exception {
        request.execute();
        assertEquals(0, reply.await().code);
    }

    /** Turns the wheel by `rows` rows (positive: to later items) with a slow finger drag. */
    static void turn(View wheel, int rows) {
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, step = Integer.signum(rows) * wheel.getHeight() / 20f;
        long t = 0;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < 4 * Math.abs(rows); i++) {
            y -= step;
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, t += 1000, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Picks the first target of the share panel now showing. */
    static void shareToFirst() throws Exception {
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(panel).clickOnItem(0);
        runFor(100);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The row view at the list position, after a layout pass. */
    static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Clicks the list row at the position as a user tap does. */
    static void clickRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** `type` params of the invite stats this teacher posted. */
    List<Object> inviteTypes() {
        List<Object> out = new ArrayList<>();
        synchronized (backend.store()) {
            for (JSONObject stat : backend.store().stats) {
                if (stat.getLongValue("user") == me && "s/stat/invite".equals(stat.getString("path"))) {
                    out.add(((java.util.Map<?, ?>) stat.get("params")).get("type"));
                }
            }
        }
        return out;
    }
}
