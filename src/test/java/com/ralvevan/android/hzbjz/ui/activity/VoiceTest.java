/*
 * Drives the chat editor's hold-to-talk button in a class chat by sending raw touch events, then
 * checks what the backend's store holds. While the button is held, the test writes the clip as an
 * AMR file into the temp directory. openClassChat signs in a teacher, creates a class, waits for
 * the chat list request to succeed and opens ChatMessageActivity on the class chat's id. voicesIn
 * reads back that chat's voice messages from the store under its lock. The single test runs its
 * cases in order on one screen, so each case starts from the editor state the previous one left.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralvevan.android.hzbjz.MediaFixtures;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.ChatListRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.util.AudioFiles;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class VoiceTest extends MediaFixtures {

    /** "#!AMR\n" and frames of 20 ms. */
    private static byte[] amr(int frames) {
        // The result is 6 header bytes plus 32 bytes per frame; at 20 ms a frame, amr(100) is 3206
        // bytes and 2 seconds long, while amr(45) lasts 0.9 seconds.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('#'); out.write('!'); out.write('A'); out.write('M'); out.write('R'); out.write('\n');
        for (int i = 0; i < frames; i++) {
            // Each frame is the same leading byte followed by 31 zero bytes, which makes it 32
            // bytes.
            out.write(0x3C);
            out.write(new byte[31], 0, 31);
        }
        return out.toByteArray();
    }

    private static void touch(View view, int action, float y) {
        // Down time and event time are both now and x is fixed at 20, so only the action and y
        // change; a smaller y is higher on the view, which is how the cases slide up.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 20, y, 0));
    }

    private List<JSONObject> voicesIn(long chatId) {
        List<JSONObject> out = new ArrayList<>();
        // Keeps only messages of this chat whose mediaType is 1, reading under the store's lock;
        // the order follows the map's iteration, so callers must not rely on it.
        synchronized (backend.store()) {
            for (JSONObject m : backend.store().chatMessages.values()) {
                if (m.getLongValue("chatId") == chatId && m.getIntValue("mediaType") == 1) out.add(m);
            }
        }
        return out;
    }

    /** The class chat of a new class of the signed-in teacher, opened from the local chat list. */
    private ChatMessageActivity openClassChat(long[] chatId) throws Exception {
        // chatId is a one-element array so the chat id can reach the caller along with the
        // returned activity.
        long teacher = signIn("吴老师", 0);
        long klass = backend.createClass(teacher, "语音班", "实验小学", "110101");
        synchronized (backend.store()) {
            chatId[0] = backend.store().classes.get(klass).getLongValue("chatId");
        }
        boolean[] loaded = new boolean[1];
        // The chat list is loaded before the activity opens on the id; a failure fails the test
        // with the error code.
        ChatListRequest.createMyChatsRequest(new ValueListener<List<Chat>>() {
            @Override
            public void onSuccess(List<Chat> chats) {
                loaded[0] = true;
            }

            @Override
            public void onFailure(int code, ApiException e, String msg) {
                throw new AssertionError(code);
            }

            @Override
            public void onCancelled() {
            }
        }).execute();
        // Polls until onSuccess has set the flag.
        waitUntil(() -> loaded[0]);
        return start(ChatMessageActivity.class, new Intent().putExtra("hzbjz.activity.extra.chat-id", chatId[0]));
    }

    @Test
    public void holdToTalkSendsTheClipShortOrSlidUpIsDroppedAndTapPlaysIt() throws Exception {
        long[] chatId = new long[1];
        ChatMessageActivity chat = openClassChat(chatId);
        // Switching the editor to voice input makes the hold-to-talk button visible.
        chat.findViewById(R.id.editor_send_voice).performClick();
        TextView record = (TextView) chat.findViewById(R.id.editor_send_record);
        assertEquals(View.VISIBLE, record.getVisibility());
        // 100 frames is 2 seconds, the voice length asserted when this clip is finally sent.
        byte[] clip = amr(100);

        // A clip under one second is dropped.
        touch(record, MotionEvent.ACTION_DOWN, 300);
        // The file is written after the press, as a recording would fill it; 45 frames is 0.9
        // seconds, under one second, so the release drops it.
        Files.write(new File(AudioFiles.getTempDir(), "record.amr").toPath(), amr(45));
        touch(record, MotionEvent.ACTION_UP, 300);
        // Waits for the editor's recorder to stop before checking that nothing reached the store.
        runUntil(() -> !ChatTest.recording(chat.editor));
        assertTrue(voicesIn(chatId[0]).isEmpty());

        // Slide up while holding: the state view warns, and letting go there sends nothing.
        touch(record, MotionEvent.ACTION_DOWN, 300);
        assertEquals(View.VISIBLE, chat.recordVoiceView.getVisibility());
        assertEquals(chat.getString(R.string.chat_message_release_to_send), record.getText().toString());
        Files.write(new File(AudioFiles.getTempDir(), "record.amr").toPath(), clip);
        // Moving from y 300 up to 150 while still held is the slide-up that turns the state text
        // into the cancel warning.
        touch(record, MotionEvent.ACTION_MOVE, 150);
        TextView state = (TextView) chat.recordVoiceView.findViewById(R.id.record_state_text);
        assertEquals(chat.getString(R.string.chat_message_voice_cancel_state), state.getText().toString());
        touch(record, MotionEvent.ACTION_UP, 150);
        assertEquals(View.GONE, chat.recordVoiceView.getVisibility());
        runUntil(() -> !ChatTest.recording(chat.editor));
        assertTrue(voicesIn(chatId[0]).isEmpty());

        // A gesture that a parent takes over ends as cancelled: recording stops and nothing is sent.
        touch(record, MotionEvent.ACTION_DOWN, 300);
        Files.write(new File(AudioFiles.getTempDir(), "record.amr").toPath(), clip);
        // ACTION_CANCEL is what a view gets when a parent intercepts the gesture; it must hide the
        // state view and send nothing, like a slid-up release.
        touch(record, MotionEvent.ACTION_CANCEL, 300);
        assertEquals(View.GONE, chat.recordVoiceView.getVisibility());
        runUntil(() -> !ChatTest.recording(chat.editor));
        assertTrue(voicesIn(chatId[0]).isEmpty());

        // Hold, slide back down and let go: the clip is uploaded and sent as a 2-second voice.
        touch(record, MotionEvent.ACTION_DOWN, 300);
        Files.write(new File(AudioFiles.getTempDir(), "record.amr").toPath(), clip);
        // Sliding up to 150 and back down to 280 restores the slide-up hint, so the release at 280
        // sends the clip.
        touch(record, MotionEvent.ACTION_MOVE, 150);
        touch(record, MotionEvent.ACTION_MOVE, 280);
        assertEquals(chat.getString(R.string.chat_message_slide_up_to_cancel), state.getText().toString());
        touch(record, MotionEvent.ACTION_UP, 280);
        // Waits for the upload and send to finish, which leaves exactly one voice message in the
        // chat.
        waitUntil(() -> voicesIn(chatId[0]).size() == 1);
        JSONObject voice = voicesIn(chatId[0]).get(0);
        assertEquals(2, voice.getIntValue("voiceLength"));
        String url = voice.getString("content");
        synchronized (backend.store()) {
            // The content URL points at the uploaded file; the files map key is what follows
            // "/files/", whose 7 characters are skipped.
            assertArrayEquals(clip, backend.store().files.get(url.substring(url.indexOf("/files/") + 7)));
        }

        // Tapping the voice row downloads the clip (not cached yet) and plays it to the end.
        String cached = AudioFiles.getAudioFilePath(url);
        assertFalse(new File(cached).exists());
        // Registers a 2000 ms duration for the cached path so the shadow media player can prepare
        // and play that file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ListView list = (ListView) chat.findViewById(R.id.chat_message_list).findViewById(android.R.id.list);
        waitUntil(() -> list.findViewById(R.id.voice_container) != null);
        View row = list.findViewById(R.id.voice_container);
        row.performClick();
        View icon = row.findViewById(R.id.chat_play_voice);
        // The play icon's background is an AnimationDrawable only while playing; waiting for it
        // also waits for the download, whose bytes are checked next.
        waitUntil(() -> icon.getBackground() instanceof AnimationDrawable);
        assertArrayEquals(clip, Files.readAllBytes(new File(cached).toPath()));
        // 2300 ms covers the 2000 ms clip plus slack, after which the animation must be gone.
        runFor(2300);
        assertFalse(icon.getBackground() instanceof AnimationDrawable);

        // Held to the 60-second limit (its last two seconds run here): that voice goes at zero,
        // and the next hold records and sends again.
        touch(record, MotionEvent.ACTION_DOWN, 300);
        // 3000 frames is 60 seconds, the length this voice is expected to be sent with.
        Files.write(new File(AudioFiles.getTempDir(), "record.amr").toPath(), amr(3000));
        // Setting the touch listener's secondsLeft to 2 by reflection makes the countdown reach
        // zero after two seconds instead of sixty; at zero the voice is sent while the button is
        // still held.
        Field left = shadowOf(record).getOnTouchListener().getClass().getDeclaredField("secondsLeft");
        left.setAccessible(true);
        left.setInt(shadowOf(record).getOnTouchListener(), 2);
        runUntil(() -> voicesIn(chatId[0]).size() == 2);
        // The release after the limit send only resets the button label; the count later reaches
        // 3, not 4, so this release sends nothing.
        touch(record, MotionEvent.ACTION_UP, 300);
        assertEquals(chat.getString(R.string.chat_message_pressed_to_talk), record.getText().toString());
        // As a user does, the next hold waits until the send's progress dialog has closed.
        runUntil(() -> !chat.isProgressDialogShowing());
        touch(record, MotionEvent.ACTION_DOWN, 300);
        Files.write(new File(AudioFiles.getTempDir(), "record.amr").toPath(), clip);
        touch(record, MotionEvent.ACTION_UP, 300);
        runUntil(() -> voicesIn(chatId[0]).size() == 3);
        // Sorting removes the map order of voicesIn: the two 2-second clips and the 60-second one.
        assertEquals(List.of(2, 2, 60), voicesIn(chatId[0]).stream().map(v -> v.getIntValue("voiceLength")).sorted().collect(Collectors.toList()));
    }
}
