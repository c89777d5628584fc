/*
 * Tests the chat feature against the local backend. The app's screens run for the signed-in user,
 * while Peer drives other users over HTTP and, for live messages, over the app's own websocket
 * client. The backend's store is read only while holding its lock, and chatDoc returns copies.
 * row() lays out a list before searching it, so children exist even though no window draws them.
 * Screens are opened with start or openChat; openChat waits for the socket's "Connected!" log
 * line. Activity results are handed back by hand with receiveResult.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvevan.android.hzbjz.AppTestCase;
import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.IdDao;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.entity.ChatId;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.image.ImageItem;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.ChatListRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.util.AppUtils;
import com.ralvevan.android.hzbjz.util.AudioFiles;
import com.ralvevan.android.hzbjz.util.Base64Encoder;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.ui.widget.EditorSend;
import com.ralvevan.android.hzbjz.util.UnreadManager;
import com.ralvevan.android.hzbjz.websocket.SocketClient;
import com.umeng.message.PushAgent;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class ChatTest extends AppTestCase {

    private static final String CHAT_ID = "hzbjz.activity.extra.chat-id", USER_ID = "hzbjz.activity.extra.user-id";

    /** A user of the stand-in driven through its HTTP API (another user, or the signed-in one). */
    class Peer {
        /**
         * The user's id on the backend.
         */
        final long id;
        /**
         * The full Authorization header value, not the raw credential.
         */
        private final String auth;

        /**
         * Creates a parent account (type 1) and signs it in. The token from the sign-in reply
         * becomes the Basic credential "id:token".
         */
        Peer(String name) throws Exception {
            String mobile = newMobile();
            id = backend.createUser(mobile, "secret1", name, 1);
            // auth is still null while this call runs, so the sign-in request goes without an
            // Authorization header.
            auth = basic(id + ":" + call("POST", "signin", "mobile", mobile, "passwd", "secret1").getString("token"));
        }

        /**
         * Wraps an existing credential, such as the app user's from AccountManager, to call the
         * API as that user.
         */
        Peer(long id, String credential) {
            this.id = id;
            auth = basic(credential);
        }

        private String basic(String credential) {
            return "Basic " + Base64.getEncoder().encodeToString(credential.getBytes(StandardCharsets.UTF_8));
        }

        /** Calls the API (params as form fields, name then value) and returns the reply's data object. */
        JSONObject call(String method, String path, String... params) throws Exception {
            // Params come as name/value pairs, so an odd count would index past the end. For
            // anything other than POST the same form goes into the query string.
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < params.length; i += 2) {
                form.append(form.length() > 0 ? "&" : "").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            URL url = new URL("http://" + backend.hostPort() + "/api/" + path
                    + (method.equals("POST") ? "" : "?" + form));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod(method);
            if (auth != null) c.setRequestProperty("Authorization", auth);
            if (method.equals("POST")) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status other than 200 fails the test, with the path as the message.
            assertEquals(path, 200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                // Only the reply's "data" object is returned.
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
            }
        }

        long newGroup(long other) throws Exception {
            // Type 2 is a group chat started with one other user; the reply's _id is the chat id.
            return call("POST", "s/chat", "type", "2", "userId", String.valueOf(other)).getLongValue("_id");
        }

        JSONObject say(long chatId, String text) throws Exception {
            // Type 0 is a text message, and the stored message comes back.
            return call("POST", "s/chat/" + chatId + "/message", "type", "0", "content", text);
        }

        /** Connects this user's websocket (the app's client, this user's handshake); frames land in heard. */
        void listen() throws Exception {
            // The handshake key is two Base64 parts: the date string, then the id followed by
            // twice the date's number. The join is string concatenation, not addition. For id 7
            // and a date string of "12", the second part encodes "724".
            String date = AppUtils.getCurrentDate();
            String key = Base64Encoder.encode(date.getBytes()) + " "
                    + Base64Encoder.encode((id + "" + Integer.parseInt(date) * 2).getBytes());
            // An array so the anonymous listener can set the flag.
            boolean[] up = {false};
            socket = new SocketClient(URI.create("ws://" + Hzb.getConfig().getHost() + "socket"), new SocketClient.MessageListener() {
                public void onConnect() { up[0] = true; }
                public void onMessage(String message) { heard.add(message); }
                public void onMessage(byte[] data) { }
                public void onDisconnect(int code, String reason) { }
                public void onError(Exception error) { }
            }, List.of(new BasicNameValuePair("Authentication", key)));
            socket.connect();
            // Sending or expecting frames before onConnect could miss them.
            waitUntil(() -> up[0]);
        }

        SocketClient socket;
        /**
         * Written by the socket's thread while the test thread reads it, hence a copy-on-write
         * list.
         */
        final List<String> heard = new CopyOnWriteArrayList<>();

        /**
         * Matches any received frame that contains the text.
         */
        boolean heard(String text) {
            return heard.stream().anyMatch(m -> m.contains(text));
        }
    }

    private JSONObject lastMessage(long chatId) {
        synchronized (backend.store()) {
            // chatDoc takes the same lock again; Java's synchronized blocks are reentrant.
            return backend.store().chatMessages.get(chatDoc(chatId).getLongValue("lastMessage"));
        }
    }

    private byte[] file(String url) {
        synchronized (backend.store()) {
            // Files are stored under the last path segment of their URL.
            return backend.store().files.get(url.substring(url.lastIndexOf('/') + 1));
        }
    }

    /** Runs one of the app's requests and returns its result. */
    @SuppressWarnings("unchecked")
    static <T> T fetch(Function<ValueListener<T>, AsyncCallbackTask<?>> request) throws Exception {
        // Slot 0 holds the value and slot 1 a done flag. A separate flag lets a null success value
        // still end the wait.
        Object[] result = {null, false};
        request.apply(new ValueListener<T>() {
            public void onSuccess(T value) { result[0] = value; result[1] = true; }
            public void onFailure(int code, ApiException e, String msg) { throw new AssertionError(code); }
            public void onCancelled() { }
        }).execute();
        waitUntil(() -> (Boolean) result[1]);
        return (T) result[0];
    }

    /** Caches the user's chats as the chat list does, then opens the chat as a tap on its row does. */
    private ActivityController<ChatMessageActivity> openChat(Intent intent) throws Exception {
        // Fills the app's cache of my chats first, as the chat list would, before the screen that
        // relies on it opens.
        fetch(ChatListRequest::createMyChatsRequest);
        // Cleared so the wait below sees only this screen's "Connected!" line, not one from an
        // earlier screen.
        ShadowLog.clear();
        ActivityController<ChatMessageActivity> c = Robolectric.buildActivity(ChatMessageActivity.class, intent).setup();
        waitUntil(() -> ShadowLog.getLogsForTag("ChatMessageActivity").stream().anyMatch(l -> l.msg.equals("Connected!")));
        return c;
    }

    static ListView messages(ChatMessageActivity chat) {
        return ((PullToRefreshListView) chat.findViewById(R.id.chat_message_list)).getRefreshableView();
    }

    static void sendText(ChatMessageActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.editor_send_input)).setText(text);
        chat.findViewById(R.id.editor_send_button).performClick();
    }

    /**
     * Whether the talk button still holds the recorder. Only the tick after the release frees it
     * (a press meanwhile is ignored): its real-time timer posts it 500 ms ahead on the looper clock.
     */
    static boolean recording(EditorSend editor) throws Exception {
        // The field is private, so it is read through reflection.
        Field recording = EditorSend.class.getDeclaredField("recording");
        recording.setAccessible(true);
        return recording.getBoolean(editor);
    }

    /**
     * Holds the talk button while the microphone writes an AMR clip of 20 ms frames, lets go and
     * runs until the recorder is free again.
     */
    static byte[] recordVoice(ChatMessageActivity chat, int frames) throws Exception {
        // Switches the editor to voice input, so the talk button can be used.
        chat.findViewById(R.id.editor_send_voice).performClick();
        View talk = chat.findViewById(R.id.editor_send_record);
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A 6-byte header plus 32 bytes per frame; 60 frames give 6 + 1920 = 1926 bytes. Each
        // frame's first byte is set to 0x3c and the rest stay zero.
        byte[] amr = new byte[6 + frames * 32];
        System.arraycopy("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, amr, 0, 6);
        for (int i = 6; i < amr.length; i += 32) amr[i] = 0x3c;
        // Written while the button is held, at the path the recorder uses.
        Files.write(new File(AudioFiles.getTempDir(), "record.amr").toPath(), amr);
        // Released 1300 ms after the press.
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 10, 10, 0));
        chat.findViewById(R.id.editor_send_voice).performClick();
        // runUntil advances the looper, because the release is freed only on a later tick.
        runUntil(() -> !recording(chat.editor));
        return amr;
    }

    /** Opens the rename screen from the chat settings, submits the name and waits for it to close. */
    private static ChatChangeNameActivity rename(ChatSettingActivity settings, String name) throws Exception {
        // Opening the name panel starts the rename screen, whose intent is taken from the settings
        // screen.
        settings.findViewById(R.id.chat_name_panel).performClick();
        ChatChangeNameActivity rename = start(ChatChangeNameActivity.class, nextStarted(settings));
        ((EditText) rename.findViewById(R.id.chat_name)).setText(name);
        // The title bar's right button submits the name.
        tapTitleRight(rename.titleBar);
        waitUntil(rename::isFinishing);
        return rename;
    }

    private JSONObject chatDoc(long chatId) {
        synchronized (backend.store()) {
            // A copy is returned, so callers can read it after the lock is released while the
            // backend changes the original.
            return (JSONObject) backend.store().chats.get(chatId).clone();
        }
    }

    /** Lays out the list and returns the row (a child of the list) showing a text that contains the given one. */
    static View row(AbsListView list, String text) {
        // Measured and laid out at 720 by 4000 pixels, so the list creates children for the rows
        // that fit. Rows below 4000 pixels would not be found. The first child whose text contains
        // the given text is returned, so matching is by substring.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (String t : texts(list.getChildAt(i))) if (t.contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private void addContacts(long me, long... ids) {
        synchronized (backend.store()) {
            // Contacts are written straight into the user's document on the backend.
            for (long id : ids) backend.store().users.get(me).getJSONArray("contacts").add(id);
        }
    }

    /** Switches the home screen to the chat tab and returns its chat list. */
    private static ListView chatList(HomeActivity home) throws Exception {
        ((FragmentTabHost) home.findViewById(R.id.home_bottom_tab)).setCurrentTabByTag("tab.chat");
        // The tab's fragment builds its view later, so the list is waited for.
        waitUntil(() -> home.findViewById(R.id.chat_list) != null);
        return ((PullToRefreshListView) home.findViewById(R.id.chat_list)).getRefreshableView();
    }

    /** Opens the new-chat screen from the chat tab's title bar and ticks the named contacts. */
    private ChatNewActivity newChat(HomeActivity home, String... names) throws Exception {
        // The chat tab fragment's own title bar holds the new-chat button.
        tapTitleRight(home.getSupportFragmentManager().findFragmentByTag("tab.chat").getView()
                .findViewById(R.id.title_bar));
        return tick(start(ChatNewActivity.class, nextStarted(home)), names);
    }

    private static ChatNewActivity tick(ChatNewActivity screen, String... names) throws Exception {
        // Each name's row is waited for before it is clicked, because the people list loads
        // asynchronously.
        ListView people = screen.findViewById(R.id.people_list);
        for (String name : names) {
            waitUntil(() -> row(people, name) != null);
            row(people, name).performClick();
        }
        return screen;
    }

    static void clickDialogItem(String label) throws Exception {
        // Waits until the latest dialog is a showing AlertDialog before searching its item list.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        row(items, label).performClick();
    }

    @Test
    public void chatListShowsCachedThenServerChatsWithBadgesReloadsOnPushOpensOnTapAndQuitsOnLongPress() throws Exception {
        // The app user signs in as type 0; peers are type 1.
        long me = signIn("Mia", 0);
        Peer bob = new Peer("Bob");
        // The first message creates the direct chat, and the second one's reply _id is used below
        // as that chat's id.
        bob.call("POST", "s/user/" + me + "/message", "type", "0", "content", "first");
        long direct = bob.call("POST", "s/user/" + me + "/message", "type", "0", "content", "see you").getLongValue("_id");
        backend.createClass(me, "Class One", "School", "110000");

        HomeActivity home = start(HomeActivity.class, new Intent());
        // Both of the peer's messages are counted as unread for that chat.
        waitUntil(() -> UnreadManager.getInstance().getChatCount(direct) == 2);
        ListView list = chatList(home);
        waitUntil(() -> row(list, "Class One") != null && row(list, "Bob") != null);
        List<String> bobRow = texts(row(list, "Bob"));
        // The row shows the last text and the unread count of 2.
        assertTrue(bobRow.toString(), bobRow.contains("see you") && bobRow.contains("2"));

        bob.say(direct, "one more");
        List<String> pushes = backend.pushes(me);
        waitForBackgroundWork(); // no unread broadcast still queued: it would finish the ordered push's result
        // Delivers the backend's latest push for this user as the push agent's custom message; the
        // list is then expected to reload.
        PushAgent.deliverCustomMessage(pushes.get(pushes.size() - 1));
        waitUntil(() -> texts(row(list, "Bob")).contains("one more"));

        bob.say(direct, "newest");
        HomeActivity again = start(HomeActivity.class, new Intent());
        ListView cached;
        // While this block holds the store's lock, the new home screen's list is expected to show
        // the cached text. After the lock is released, the server's newer text is expected to
        // replace it.
        synchronized (backend.store()) {
            cached = chatList(again);
            waitUntil(() -> row(cached, "Bob") != null);
            assertTrue(texts(row(cached, "Bob")).contains("one more"));
        }
        waitUntil(() -> texts(row(cached, "Bob")).contains("newest"));

        row(list, "Bob").performClick();
        Intent open = nextStarted(home);
        assertEquals(ChatMessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(direct, open.getLongExtra(CHAT_ID, -1));

        // The class chat's row does not handle long presses.
        assertFalse(row(list, "Class One").performLongClick());
        row(list, "Bob").performLongClick();
        clickDialogItem(home.getString(R.string.chat_menu_delete));
        waitUntil(() -> row(list, "Bob") == null);
        // Deleting from the menu quits the chat, so the user leaves its members.
        assertFalse(chatDoc(direct).getJSONArray("members").contains(me));
    }

    @Test
    public void newChatWithOneContactOpensDirectChatAndWithSeveralCreatesGroup() throws Exception {
        long me = signIn("Mia", 0);
        Peer bob = new Peer("张伯"), cat = new Peer("Cat");
        // Ticking needs contacts, so both peers are added directly on the backend.
        addContacts(me, bob.id, cat.id);
        HomeActivity home = start(HomeActivity.class, new Intent());
        chatList(home);
        // With no chats, the blank view and its create button are shown.
        waitUntil(() -> home.findViewById(R.id.view_blank_chat).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.create_chat).performClick();

        ChatNewActivity none = tick(start(ChatNewActivity.class, nextStarted(home)));
        tapTitleRight(none.titleBar);
        // With nobody ticked, confirming starts nothing.
        assertNull(nextStarted(none));

        ChatNewActivity one = newChat(home, "张伯");
        tapTitleRight(one.titleBar);
        Intent direct = nextStarted(one);
        assertEquals(ChatMessageActivity.class.getName(), direct.getComponent().getClassName());
        // Chat id -1 with a user id means the direct chat is looked up, or created, by user.
        assertEquals(-1, direct.getLongExtra(CHAT_ID, 0));
        assertEquals(bob.id, direct.getLongExtra(USER_ID, 0));
        assertTrue(one.isFinishing());
        ChatMessageActivity first = start(ChatMessageActivity.class, direct);
        // The field returns to null once the lookup by user has finished.
        waitUntil(() -> first.chatByUserRequest == null);
        sendText(first, "hi 张伯");
        waitUntil(() -> row(messages(first), "hi 张伯") != null);
        // Sending the first message left the chat id on the screen; it is a type 1 direct chat
        // with the sender listed first.
        JSONObject single = chatDoc(first.chatId);
        assertEquals(1, single.getIntValue("type"));
        assertEquals(List.of(me, bob.id), single.getJSONArray("members").toJavaList(Long.class));
        // No error dialog appeared while the chat was created.
        assertNull(ShadowDialog.getLatestDialog());

        ChatNewActivity two = newChat(home, "张伯", "Cat");
        tapTitleRight(two.titleBar);
        waitUntil(() -> two.isFinishing());
        // Several ticked contacts create a type 2 group on the server before the chat screen
        // opens.
        long created = nextStarted(two).getLongExtra(CHAT_ID, -1);
        JSONObject chat = chatDoc(created);
        assertEquals(2, chat.getIntValue("type"));
        List<Long> members = chat.getJSONArray("members").toJavaList(Long.class);
        assertEquals(3, members.size()); // the picked ones come in the order of the app's HashSet of ids
        assertEquals(Set.of(me, bob.id, cat.id), new HashSet<>(members));
    }

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    @Test
    public void conversationLoadsSendsTextImageAndVoiceAndShowsLiveMessages() throws Exception {
        long me = signIn("Mia", 0);
        Peer bob = new Peer("Bob");
        long group = bob.newGroup(me);
        // The third peer's message stays in the history even after that peer quits.
        Peer cat = new Peer("Cat"); // speaks, then leaves: not stored with the members or the last message's sender
        bob.call("POST", "s/chat/" + group + "/member", "userId", String.valueOf(cat.id));
        cat.say(group, "bye from Cat");
        cat.call("POST", "s/chat/" + group + "/quit");
        bob.say(group, "hello Mia");
        // Listens before the screen opens, so the app's own frames are heard.
        bob.listen();
        ActivityController<ChatMessageActivity> c = openChat(new Intent().putExtra(CHAT_ID, group));
        ChatMessageActivity chat = c.get();
        ListView list = messages(chat);
        waitUntil(() -> row(list, "hello Mia") != null && row(list, "bye from Cat") != null);

        sendText(chat, "hi Bob");
        // The text shows in the list, and the other member receives it over the socket.
        waitUntil(() -> row(list, "hi Bob") != null && bob.heard("hi Bob"));
        JSONObject said = JSON.parseObject(bob.heard.stream().filter(m -> m.contains("hi Bob")).findFirst().get()).getJSONObject("content");
        // The frame carries the stored message: the same id, sender, chat and text.
        assertEquals(lastMessage(group).getLongValue("_id"), said.getLongValue("_id"));
        assertEquals(List.of(me, group, "hi Bob"), List.of(said.getLongValue("user"), said.getLongValue("chatId"), said.getString("content")));

        JSONObject live = bob.say(group, "live from Bob");
        // The message is stored through HTTP and then relayed as a "say" frame, which the open
        // screen shows.
        bob.socket.send(JSON.toJSONString(Map.of("type", "say", "content", live, "time", new Date().toString())));
        waitUntil(() -> row(list, "live from Bob") != null);

        chat.findViewById(R.id.chat_editor_more_gallary).performClick();
        Intent[] pick = new Intent[1];
        // The assignment inside the lambda stores the picker intent once it appears.
        waitUntil(() -> (pick[0] = nextStarted(chat)) != null);
        File png = new File(AudioFiles.getTempDir(), "pick.png");
        Files.write(png.toPath(), PNG);
        // Pausing before the result and resuming after matches returning from the gallery.
        c.pause();
        shadowOf(chat).receiveResult(pick[0], Activity.RESULT_OK, new Intent().putStringArrayListExtra("hzbjz.activity.extra.image-list",
                ImageItem.buildImageStrings(List.of(ImageItem.newNonStoredInstance(png.getPath())))));
        c.resume();
        // mediaType 2 is an image. The peer hears its stored URL.
        waitUntil(() -> lastMessage(group).getIntValue("mediaType") == 2 && bob.heard(lastMessage(group).getString("content")));
        JSONObject image = lastMessage(group);
        // The stored file matches the picked bytes exactly.
        assertArrayEquals(PNG, file(image.getString("content")));
        assertEquals(1, image.getJSONObject("image").getIntValue("width"));

        byte[] amr = recordVoice(chat, 60);
        // mediaType 1 is voice; 60 frames of 20 ms make 1.2 s, shown as 1''.
        waitUntil(() -> lastMessage(group).getIntValue("mediaType") == 1 && row(list, "1''") != null);
        assertArrayEquals(amr, file(lastMessage(group).getString("content")));
        assertEquals(1, lastMessage(group).getIntValue("voiceLength"));

        // Leaving the screen closes its socket: only the screen opened after it hears Bob.
        c.pause().stop().destroy();
        openChat(new Intent().putExtra(CHAT_ID, group));
        JSONObject after = bob.say(group, "after leaving");
        bob.socket.send(JSON.toJSONString(Map.of("type", "say", "content", after, "time", new Date().toString())));
        Callable<Long> heard = () -> ShadowLog.getLogsForTag("ChatMessageActivity").stream()
                .filter(l -> l.msg.contains("after leaving")).count();
        // Only the newly opened screen should log the message, so exactly one line is counted
        // after a further 300 ms.
        waitUntil(() -> heard.call() > 0);
        runFor(300);
        assertEquals(1L, (long) heard.call());
    }

    @Test
    public void failedVoiceSendOffersResendAndSendingWithSocketDownDoesNotCrash() throws Exception {
        long me = signIn("Mia", 0);
        Peer bob = new Peer("Bob");
        long group = bob.newGroup(me);
        ChatMessageActivity chat = openChat(new Intent().putExtra(CHAT_ID, group)).get();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Captures crashes on background threads instead of letting them end the run; restored in
        // finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            recordVoice(chat, 40);
            // The 40-frame clip leaves no voice message stored.
            assertNull(lastMessage(group).get("voiceLength"));

            // Removing the user makes the next sends fail with the not-a-member error.
            bob.call("DELETE", "s/chat/" + group + "/member", "userId", String.valueOf(me));
            sendText(chat, "not a member");
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertEquals(chat.getString(R.string.error_not_chat_member),
                    shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
            ShadowDialog.getLatestDialog().dismiss();
            recordVoice(chat, 60);
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                    && chat.getString(R.string.chat_message_resend).equals(
                            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString()));
            // The voice message was not stored.
            assertEquals(0, lastMessage(group).getIntValue("mediaType"));

            bob.call("POST", "s/chat/" + group + "/member", "userId", String.valueOf(me));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitUntil(() -> lastMessage(group).getIntValue("mediaType") == 1 && lastMessage(group).getLongValue("user") == me
                    && row(messages(chat), "1''") != null);

            // With the socket closed, the send still goes through HTTP and is stored, and no
            // thread crashes.
            chat.socketClient.disconnect();
            sendText(chat, "sent offline");
            waitUntil(() -> row(messages(chat), "sent offline") != null);
            runFor(300);
            assertEquals("sent offline", lastMessage(group).getString("content"));
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void chatSettingsShowMembersAddRemoveRenameSwitchNotificationAndQuit() throws Exception {
        long me = signIn("Mia", 0);
        Peer bob = new Peer("Bob"), cat = new Peer("Cat");
        addContacts(me, cat.id);
        // The group is created through the app user's own credential, so that user is its owner.
        long group = new Peer(me, AccountManager.getCredentialString()).newGroup(bob.id);
        ChatMessageActivity chat = openChat(new Intent().putExtra(CHAT_ID, group)).get();
        tapTitleRight(chat.titleBar);
        Intent toSettings = nextStarted(chat);
        ChatSettingActivity settings = start(ChatSettingActivity.class, toSettings);
        GridView members = settings.findViewById(R.id.members);
        SwitchCompat notify = settings.findViewById(R.id.chat_notification);
        assertTrue(notify.isChecked());
        // The members grid shows both people.
        assertTrue(row(members, "Bob") != null && row(members, "Mia") != null);

        // The "+" cell opens the screen for adding members.
        row(members, "+").performClick();
        Intent toAdd = nextStarted(settings);
        ChatAddMemberActivity add = start(ChatAddMemberActivity.class, toAdd);
        ListView people = add.findViewById(R.id.people_list);
        waitUntil(() -> row(people, "Cat") != null);
        row(people, "Cat").performClick();
        tapTitleRight(add.titleBar);
        // Robolectric does not return results, so the add screen's result is handed to settings by
        // hand.
        shadowOf(settings).receiveResult(toAdd, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        runFor(200);
        waitUntil(() -> row(members, "Cat") != null);
        assertTrue(chatDoc(group).getJSONArray("members").contains(cat.id));

        // The "−" cell switches the grid into delete mode, which shows a delete button on each
        // member.
        row(members, "−").performClick();
        row(members, "Cat").findViewById(R.id.chat_member_delete).performClick();
        waitUntil(() -> row(members, "Cat") == null);
        assertFalse(chatDoc(group).getJSONArray("members").contains(cat.id));

        ChatChangeNameActivity rename = rename(settings, "Weekend");
        shadowOf(settings).receiveResult(rename.getIntent(), Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        assertEquals("Weekend", ((TextView) settings.findViewById(R.id.chat_name)).getText().toString());
        assertEquals("Weekend", chatDoc(group).getString("name"));
        // An empty name is the app's way to leave a chat unnamed: it is stored as such.
        rename(settings, "");
        assertEquals("", chatDoc(group).getString("name"));

        notify.performClick();
        // Switching off notifications removes the user from notiMembers. The task field returns to
        // null when the request ends.
        waitUntil(() -> !chatDoc(group).getJSONArray("notiMembers").contains(me) && settings.setNotificationTask == null);
        // A new settings screen from the same intent reads the switch state from the server.
        SwitchCompat reopened = start(ChatSettingActivity.class, toSettings).findViewById(R.id.chat_notification);
        assertFalse(reopened.isChecked());

        settings.findViewById(R.id.chat_quit_button).performClick();
        waitUntil(settings::isFinishing);
        // Quitting finishes settings, and its result finishes the chat screen too.
        shadowOf(chat).receiveResult(toSettings, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertTrue(chat.isFinishing());
        assertFalse(chatDoc(group).getJSONArray("members").contains(me));
    }

    @Test
    public void publicChatOwnerAnswersJoinRequestsAndEditsDescription() throws Exception {
        long me = signIn("Mia", 0);
        Peer bob = new Peer("Bob"), cat = new Peer("Cat");
        // Type 10 is a public chat with a name and icon; other users apply to join it.
        long club = new Peer(me, AccountManager.getCredentialString()).call("POST", "s/chat", "type", "10",
                "name", "Parents club", "icon", "http://" + backend.hostPort() + "/m/images/icon.png").getLongValue("_id");
        bob.call("POST", "s/chat/" + club + "/apply");
        cat.call("POST", "s/chat/" + club + "/apply");
        // Forces the unread counts to refresh, so the two applications are counted.
        UnreadManager.getInstance().doUpdate();
        waitUntil(() -> UnreadManager.getInstance().getChatApplyCount(club) == 2);
        ChatMessageActivity chat = openChat(new Intent().putExtra(CHAT_ID, club)).get();
        // The title bar marks the pending applications.
        assertEquals(View.VISIBLE, chat.titleBar.findViewById(R.id.unread_right).getVisibility());
        tapTitleRight(chat.titleBar);
        Intent toSettings = nextStarted(chat);
        ChatSettingActivity settings = start(ChatSettingActivity.class, toSettings);
        assertTrue(texts(settings.findViewById(R.id.show_chat_apply_request)).contains("2"));

        settings.findViewById(R.id.show_chat_apply_request).performClick();
        ChatApplyRequestActivity requests = start(ChatApplyRequestActivity.class, nextStarted(settings));
        ListView applicants = requests.findViewById(R.id.user_list);
        waitUntil(() -> row(applicants, "Bob") != null && row(applicants, "Cat") != null);
        row(applicants, "Bob").findViewById(R.id.requester_accept).performClick();
        waitUntil(() -> row(applicants, "Bob") == null);
        row(applicants, "Cat").findViewById(R.id.requester_reject).performClick();
        waitUntil(() -> row(applicants, "Cat") == null);
        // Only the accepted applicant joins; the rejected one does not.
        assertEquals(List.of(me, bob.id), chatDoc(club).getJSONArray("members").toJavaList(Long.class));
        assertTrue(chatDoc(club).getJSONArray("applies").isEmpty());

        settings.findViewById(R.id.chat_desc_panel).performClick();
        Intent toDesc = nextStarted(settings);
        ChatDescriptionActivity desc = start(ChatDescriptionActivity.class, toDesc);
        ((EditText) desc.findViewById(R.id.description)).setText("Tuesday talks");
        tapTitleRight(desc.titleBar);
        waitUntil(desc::isFinishing);
        // The description screen's result is handed back by hand, as with adding members.
        shadowOf(settings).receiveResult(toDesc, Activity.RESULT_OK, shadowOf(desc).getResultIntent());
        assertEquals("Tuesday talks", ((TextView) settings.findViewById(R.id.chat_desc)).getText().toString());
        assertEquals("Tuesday talks", chatDoc(club).getString("description"));
    }

    @Test
    public void directChatScreenLoadsTheExistingChatWithThatUser() throws Exception {
        long me = signIn("Mia", 0);
        Peer bob = new Peer("Bob");
        long direct = bob.call("POST", "s/user/" + me + "/message", "type", "0", "content", "earlier").getLongValue("_id");
        // Chat id -1 with the peer's id loads the direct chat that already exists instead of
        // making a new one.
        ChatMessageActivity chat = openChat(new Intent().putExtra(CHAT_ID, -1L)
                .putExtra(USER_ID, bob.id)).get();
        waitUntil(() -> row(messages(chat), "earlier") != null);
        tapTitleRight(chat.titleBar);
        // Settings open with the real chat id found by the lookup.
        assertEquals(direct, nextStarted(chat).getLongExtra(CHAT_ID, -1));
    }

    @Test
    public void searchingPublicChatsKeepsTheCachedListOfMyChats() throws Exception {
        long me = signIn("Mia", 0);
        Peer bob = new Peer("Bob");
        long group = bob.newGroup(me);
        // A public chat the user has not joined, which the search should find.
        bob.call("POST", "s/chat", "type", "10", "name", "Chess club", "icon", "");
        fetch(ChatListRequest::createMyChatsRequest);
        List<Chat> found = fetch(l -> ChatListRequest.createSearchRequest("Chess", l));
        assertEquals("Chess club", found.get(0).getName());
        // The cached ids still hold only the user's own chat; search results are not added to
        // them.
        assertEquals(List.of(group), IdDao.getAllIds(ChatId.class));
    }
}
