package com.ralvevan.android.hzbjz.ui.activity;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvevan.android.hzbjz.AppTestCase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Area C helpers: other users act on the stand-in through its HTTP API. */
public abstract class AreaCTestCase extends AppTestCase {

    /** The dialog of the app's support dialog fragment shown under the tag. */
    protected static AlertDialog dialogOf(FragmentActivity activity, String tag) {
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : (AlertDialog) f.getDialog();
    }

    /** Waits for the dialog fragment under the tag to show; returns its dialog. */
    protected static AlertDialog shown(FragmentActivity activity, String tag) throws Exception {
        waitUntil(() -> dialogOf(activity, tag) != null && dialogOf(activity, tag).isShowing());
        return dialogOf(activity, tag);
    }

    /** Clicks the row of a list dialog that shows the label. */
    protected static void clickRow(AlertDialog dialog, String label) {
        clickRow(dialog.getListView(), label);
    }

    /** Clicks the row (as the adapter builds it) that shows the label. */
    protected static void clickRow(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(label)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Texts of all rows of a list, as its adapter builds them. */
    protected static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** Another user, signed in on the stand-in (not in the app). */
    public final class Peer {
        public final long id;
        public final String mobile;
        private String credential;

        public Peer(String name, int type) throws Exception {
            mobile = newMobile();
            id = backend.createUser(mobile, "secret1", name, type);
            JSONObject reply = JSON.parseObject(call("POST", "signin", "mobile", mobile, "passwd", "secret1"));
            credential = id + ":" + reply.getJSONObject("data").getString("token");
        }

        /** Calls the API as this user; params are name/value pairs; returns the body. */
        public String call(String method, String path, String... params) throws Exception {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < params.length; i += 2) {
                body.append(body.length() > 0 ? "&" : "").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + backend.hostPort() + "/api/" + path
                    + (method.equals("POST") ? "" : "?" + body)).openConnection();
            c.setRequestMethod(method);
            if (credential != null) {
                c.setRequestProperty("Authorization", "Basic "
                        + Base64.getEncoder().encodeToString(credential.getBytes(StandardCharsets.UTF_8)));
            }
            if (method.equals("POST")) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(bytes);
            }
            if (status >= 400) {
                throw new AssertionError(method + " " + path + " → " + status + " " + bytes);
            }
            return bytes.toString("UTF-8");
        }

        /** Posts a class message as this user; returns its id. */
        public long post(long classId, String text) throws Exception {
            return JSON.parseObject(call("POST", "s/class/" + classId + "/message", "type", "1", "top", "0",
                    "sendsms", "0", "text", text)).getJSONObject("data").getLongValue("_id");
        }
    }
}
