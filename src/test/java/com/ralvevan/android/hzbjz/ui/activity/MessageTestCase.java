package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvevan.android.hzbjz.AppTestCase;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.MessageDetailRequest;
import com.ralvevan.android.hzbjz.ui.widget.TrendMessageView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Scanner;
import java.util.function.Predicate;

/** Area D tests: a class with its teacher and a parent, messages posted by either, sign-in as one. */
public abstract class MessageTestCase extends AppTestCase {

    protected long teacher, parent, classId;
    protected String teacherMobile, parentMobile;

    /** Lets the app's requests finish, so that none writes into the next test's fresh database. */
    /** Teacher "王老师" with class "一班", parent "小明妈妈" with kid 小明 in it; nobody signed in. */
    protected void seedClass() {
        teacherMobile = newMobile();
        parentMobile = newMobile();
        teacher = backend.createUser(teacherMobile, "secret1", "王老师", 0);
        parent = backend.createUser(parentMobile, "secret1", "小明妈妈", 1);
        classId = backend.createClass(teacher, "一班" + teacher, "实验幼儿园", "110000");
        backend.addKid(parent, "小明", classId);
    }

    /** Calls the stand-in's API as the given user; answers the reply's data. */
    protected Object api(long user, String method, String path, String... params) throws Exception {
        String token;
        synchronized (backend.store()) {
            JSONObject u = backend.store().users.get(user);
            if (u.getString("token") == null) {
                u.put("token", "t" + user);
            }
            token = u.getString("token");
        }
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + backend.hostPort() + "/api/" + path
                + (method.equals("POST") ? "" : "?" + body)).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString((user + ":" + token).getBytes(StandardCharsets.UTF_8)));
        if (method.equals("POST")) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return JSON.parseObject(in.useDelimiter("\\A").next()).get("data");
        }
    }

    /** Posts a message to the class as the given user; answers its id. */
    protected long postMessage(long user, int type, String text, String... more) throws Exception {
        String[] params = new String[4 + more.length];
        params[0] = "type";
        params[1] = String.valueOf(type);
        params[2] = "text";
        params[3] = text;
        System.arraycopy(more, 0, params, 4, more.length);
        return ((JSONObject) api(user, "POST", "s/class/" + classId + "/message", params)).getLongValue("_id");
    }

    protected static String tomorrow() {
        return String.valueOf(System.currentTimeMillis() + 86400000L);
    }

    /** Fetches a message through the app's request, so that it is cached locally as screens expect. */
    protected Message fetch(long messageId) throws Exception {
        final Message[] got = new Message[1];
        new MessageDetailRequest(messageId, new AsyncCallbackTask.TaskCallback<Message>() {
            @Override
            public void onSuccess(Message result) {
                got[0] = result;
            }

            @Override
            public void onFailure(int code, ApiException e, String msg) {
                throw new AssertionError("load failed: " + code);
            }

            @Override
            public void onCancelled() {
            }
        }).execute();
        waitUntil(() -> got[0] != null);
        return got[0];
    }

    protected JSONObject stored(long messageId) {
        synchronized (backend.store()) {
            JSONObject m = backend.store().messages.get(messageId);
            assertNotNull("message " + messageId, m);
            return (JSONObject) m.clone();
        }
    }

    /** A small JPEG on disk, as a picked picture. */
    protected static String picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    /** Clicks the row with the given label in the latest list dialog (rows with own listeners, or the list's). */
    protected static void clickDialogItem(String label) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            View row = items.getView(i, null, dialog.getListView());
            if (texts(row).contains(label)) {
                if (row.hasOnClickListeners()) {
                    row.performClick();
                } else {
                    dialog.getListView().performItemClick(row, i, i);
                }
                return;
            }
        }
        throw new AssertionError("no dialog item " + label);
    }

    /** The first visible view of the type that matches, depth first. */
    protected static <T extends View> T find(View root, Class<T> type, Predicate<T> match) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(root) && match.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The feed card showing the given text. */
    protected static TrendMessageView card(View root, String text) {
        return find(root, TrendMessageView.class, v -> texts(v).contains(text));
    }

    protected static TextView textView(View root, String text) {
        return find(root, TextView.class, v -> v.getText().toString().equals(text));
    }

    /** Clicks the list row holding the view (the nearest ancestor with a click listener). */
    protected static void clickRow(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    protected static Intent messageIntent(Class<?> type, long messageId) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("hzbjz.activity.extra.message-id", messageId);
    }
}
