package com.ralvevan.android.hzbjz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.SignRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Backend;

/**
 * Base of the app's tests: the app from the manifest with its process-wide state made fresh, the
 * backend stand-in on the port that the app's host setting names, and waits for async replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static final AtomicInteger numbers = new AtomicInteger((int) (System.currentTimeMillis() % 100000));

    protected Backend backend;

    @Before
    public void setUpApp() throws Exception {
        String host = Hzb.getConfig().getHost();
        backend = Backend.start(Integer.parseInt(host.replaceAll("^[^:]*:(\\d+).*$", "$1")));
    }

    /** As on a phone: showing a list does not move the focus into it. */
    @Before
    public void touchMode() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    /** Lets the app's background work end, so that it can't reach the next test. */
    @After
    public void settle() throws Exception {
        waitForBackgroundWork();
    }

    /**
     * Waits until the app's requests, background tasks and image loads have ended and their
     * results have reached the main looper (a screen's loads are done, so none of them is still
     * pending).
     */
    public static void waitForBackgroundWork() throws Exception {
        int[] quiet = {0};
        waitUntil(() -> (quiet[0] = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("HttpUtils") || t.getName().equals("PriorityAsyncTask")
                        || t.getName().equals("BitmapUtils"))
                .allMatch(t -> t.getState() == Thread.State.WAITING) ? quiet[0] + 1 : 0) >= 3);
    }

    /** A mobile number no other test uses. */
    protected static String newMobile() {
        return String.format("139%08d", numbers.incrementAndGet());
    }

    /** Runs the main looper until the condition holds; network replies arrive from other threads. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Lets the main looper run for the given time, by the real clock and by its own: delayed
     * posts, network replies and timers all come due.
     */
    public static void runFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        long looperEnd = SystemClock.uptimeMillis() + millis;
        while (System.currentTimeMillis() < end || SystemClock.uptimeMillis() < looperEnd) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Like runFor, until the condition holds: for work that waits on delayed posts or timers. */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            runFor(20);
        }
    }

    /** Creates a user on the stand-in and signs in through the app's own request. */
    protected long signIn(String name, int type) throws Exception {
        String mobile = newMobile();
        long id = backend.createUser(mobile, "secret1", name, type);
        signInAs(mobile);
        return id;
    }

    /** Signs in an existing user (password secret1) through the app's SignRequest. */
    protected static void signInAs(String mobile) throws Exception {
        Reply<JSONObject> reply = new Reply<>();
        SignRequest.newSignInRequest(mobile, "secret1", reply).execute();
        reply.await();
        assertTrue("sign-in failed: " + reply.code, reply.result != null);
    }

    /**
     * Taps the right end of a title bar: it tells its areas apart by where, across the screen's
     * width, a touch lands.
     */
    protected static void tapTitleRight(View bar) {
        shadowOf(Looper.getMainLooper()).idle();
        float x = bar.getResources().getDisplayMetrics().widthPixels - 2;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the right end of the screen's title bar. */
    protected static void tapTitleRight(Activity screen) {
        tapTitleRight(screen.findViewById(R.id.title_bar));
    }

    /** A listener that keeps what the request hands it. */
    public static class Reply<T> extends ValueListener<T> {
        public volatile boolean done;
        public volatile T result;
        public volatile int code;
        public volatile ApiException error;

        @Override
        public void onSuccess(T value) {
            result = value;
            done = true;
        }

        @Override
        public void onFailure(int statusCode, ApiException e, String msg) {
            code = statusCode;
            error = e;
            done = true;
        }

        @Override
        public void onCancelled() {
            done = true;
        }

        /** Waits for the reply. */
        public Reply<T> await() throws Exception {
            waitUntil(() -> done);
            return this;
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The next activity the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Visible texts of a view tree, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
