package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvevan.android.hzbjz.AppTestCase;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.ui.widget.TitleBar;
import com.ralvevan.android.hzbjz.util.UnreadManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

public class ChatTest extends AppTestCase {

    /** As on a phone: showing a list does not move the focus into it. */
    @Before
    public void touchMode() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    /** Another user of the stand-in, driven through its HTTP API. */
    class Peer {
        final long id;
        final String name;
        private final String auth;

        Peer(String name) throws Exception {
            String mobile = newMobile();
            this.name = name;
            id = backend.createUser(mobile, "secret1", name, 1);
            String token = call("POST", "signin", "mobile", mobile, "passwd", "secret1").getString("token");
            auth = "Basic " + Base64.getEncoder().encodeToString((id + ":" + token).getBytes(StandardCharsets.UTF_8));
        }

        /** The reply's data as an object (or null). */
        JSONObject call(String method, String path, String... params) throws Exception {
            Object data = JSON.parseObject(raw(method, path, params)).get("data");
            return data instanceof JSONObject ? (JSONObject) data : null;
        }

        String raw(String method, String path, String... params) throws Exception {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < params.length; i += 2) {
                form.append(form.length() > 0 ? "&" : "").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            URL url = new URL("http://" + backend.hostPort() + "/api/" + path
                    + (method.equals("GET") ? "?" + form : ""));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod(method);
            if (auth != null) c.setRequestProperty("Authorization", auth);
            if (!method.equals("GET")) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            assertEquals(path, 200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                return body.toString("UTF-8");
            }
        }

        long newGroup(long... others) throws Exception {
            String[] params = new String[2 + others.length * 2];
            params[0] = "type";
            params[1] = "2";
            for (int i = 0; i < others.length; i++) {
                params[2 + 2 * i] = "userId";
                params[3 + 2 * i] = String.valueOf(others[i]);
            }
            return call("POST", "s/chat", params).getLongValue("_id");
        }

        JSONObject say(long chatId, String text) throws Exception {
            return call("POST", "s/chat/" + chatId + "/message", "type", "0", "content", text);
        }
    }

    private JSONObject chatDoc(long chatId) {
        synchronized (backend.store()) {
            return (JSONObject) backend.store().chats.get(chatId).clone();
        }
    }

    /** Lays out the list and returns the row (a child of the list) showing a text that contains the given one. */
    static View row(ListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (String t : texts(list.getChildAt(i))) if (t.contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    static void tapTitleRight(TitleBar bar) {
        float x = bar.getWidth() - 2;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 5, 0));
    }

    static void clickDialogItem(String label) throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        row(items, label).performClick();
    }

    @Test
    public void chatListShowsServerChatsWithBadgesOpensOnTapAndQuitsOnLongPress() throws Exception {
        long me = signIn("Mia", 0);
        Peer bob = new Peer("Bob");
        long group = bob.newGroup(me);
        bob.say(group, "first");
        bob.say(group, "see you");
        backend.createClass(me, "Class One", "School", "110000");

        HomeActivity home = start(HomeActivity.class, new Intent());
        waitUntil(() -> UnreadManager.getInstance().getChatCount(group) == 3);
        ((FragmentTabHost) home.findViewById(R.id.home_bottom_tab)).setCurrentTabByTag("tab.chat");
        waitUntil(() -> home.findViewById(R.id.chat_list) != null);
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.chat_list)).getRefreshableView();
        waitUntil(() -> row(list, "Class One") != null && row(list, "Bob") != null);

        List<String> groupRow = texts(row(list, "Bob"));
        assertTrue(groupRow.toString(), groupRow.contains("see you") && groupRow.contains("3"));

        row(list, "Bob").performClick();
        Intent open = nextStarted(home);
        assertEquals(ChatMessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(group, open.getLongExtra("hzbjz.activity.extra.chat-id", -1));

        assertFalse(row(list, "Class One").performLongClick());
        row(list, "Bob").performLongClick();
        clickDialogItem(home.getString(R.string.chat_menu_delete));
        waitUntil(() -> row(list, "Bob") == null);
        assertFalse(chatDoc(group).getJSONArray("members").contains(me));
    }
}
