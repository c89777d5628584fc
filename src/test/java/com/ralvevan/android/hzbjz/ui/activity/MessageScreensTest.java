/*
 * Drives the message comment, attendants and works screens under Robolectric, against the backend
 * that the MessageTestCase helpers seed. Each test seeds a class, posts a message as the teacher
 * through the HTTP helper, signs in as one user, starts a screen and polls with waitUntil until
 * the expected views appear. Results are checked both in the views and in the backend's in-memory
 * store, which is read only while holding its monitor.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.image.ImageItem;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;

import java.time.Duration;
import java.util.Collections;

public class MessageScreensTest extends MessageTestCase {

    /**
     * Counts the stored comments on one message. getLongValue reads a missing messageId as 0, so
     * such a comment never matches a real id.
     */
    private int comments(long messageId) {
        synchronized (backend.store()) {
            return (int) backend.store().comments.values().stream().filter(c -> c.getLongValue("messageId") == messageId).count();
        }
    }

    @Test
    public void commentsAreListedPostedAndOwnDeleted() throws Exception {
        seedClass();
        long id = postMessage(teacher, 4, "今天的午饭");
        // This comment is posted straight to the backend before any screen opens, so the screen's
        // first load must already list it, with rows rendered as "author: text".
        api(teacher, "POST", "s/message/" + id + "/comment", "text", "很好吃");
        signInAs(parentMobile);
        HomeActivity home = start(HomeActivity.class, new Intent());
        waitUntil(() -> card(home.getWindow().getDecorView(), "今天的午饭") != null);
        card(home.getWindow().getDecorView(), "今天的午饭").performClick();
        // The card's click only records an intent. Starting that intent here opens the comment
        // screen with whatever extras the home screen chose.
        MessageCommentActivity screen = start(MessageCommentActivity.class, nextStarted(home));
        View root = screen.getWindow().getDecorView();
        waitUntil(() -> textView(root, "王老师: 很好吃") != null);

        // Sending with an empty editor posts nothing: after 300 ms the store still holds a single
        // comment.
        screen.findViewById(R.id.editor_send_button).performClick();
        runFor(300);
        assertEquals(1, comments(id));
        EditText input = screen.findViewById(R.id.editor_send_input);
        input.setText("谢谢老师");
        screen.findViewById(R.id.editor_send_button).performClick();
        // Once the new row shows, the store has two comments and the editor has been emptied.
        waitUntil(() -> textView(root, "小明妈妈: 谢谢老师") != null);
        assertEquals(2, comments(id));
        assertEquals("", input.getText().toString());

        // Clicking another user's comment opens no dialog. Only the signed-in parent's own comment
        // offers the delete item, and deleting removes both the row and the stored comment.
        textView(root, "王老师: 很好吃").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        textView(root, "小明妈妈: 谢谢老师").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickDialogItem("删除");
        waitUntil(() -> textView(root, "小明妈妈: 谢谢老师") == null);
        assertEquals(1, comments(id));

        api(teacher, "POST", "s/message/" + id + "/comment", "text", "不客气");
        // The refresh is given a null view. Afterwards exactly two teacher rows show, so the new
        // comment was appended without repeating the first.
        screen.onPullUpToRefresh(null);
        waitUntil(() -> textView(root, "王老师: 不客气") != null);
        assertEquals(2, texts(root).stream().filter(t -> t.startsWith("王老师: ")).count());
    }

    @Test
    public void attendantsScreenShowsWhoJoinedSinceCached() throws Exception {
        seedClass();
        // The teacher's fetch caches the message before the parent joins. The parent appearing in
        // the list therefore comes from the attendants screen's own load, and the summary counts
        // that one person.
        long party = postMessage(teacher, 2, "周五联欢会", "message_date", tomorrow());
        signInAs(teacherMobile);
        fetch(party);
        api(parent, "POST", "s/message/" + party + "/join");
        MessageAttendantsActivity screen = start(MessageAttendantsActivity.class, messageIntent(MessageAttendantsActivity.class, party));
        waitUntil(() -> textView(screen.getWindow().getDecorView(), "小明妈妈") != null);
        assertEquals("共1人决定参加本活动~", ((TextView) screen.findViewById(R.id.attends_summary)).getText().toString());
    }

    @Test
    public void parentSubmitsWorksAndLovesAndSharesOne() throws Exception {
        seedClass();
        long homework = postMessage(teacher, 3, "画一棵树", "message_date", tomorrow());
        signInAs(parentMobile);
        fetch(homework);
        MessageWorksActivity screen = start(MessageWorksActivity.class, messageIntent(MessageWorksActivity.class, homework));
        // The title's right button opens the image chooser, and its single-gallery item must start
        // ImageSelectActivity. That screen's result is then handed back with the generated JPEG in
        // the image-list extra.
        tapTitleRight(screen);
        clickDialogItem(screen.getString(R.string.image_chooser_item_gallery_single));
        Intent gallery = nextStarted(screen);
        assertEquals(ImageSelectActivity.class.getName(), gallery.getComponent().getClassName());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("hzbjz.activity.extra.image-list",
                ImageItem.buildImageStrings(Collections.singletonList(ImageItem.newNonStoredInstance(picture("tree.jpg"))))));
        View root = screen.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil(() -> textView(root, "小明妈妈") != null);
        long works;
        synchronized (backend.store()) {
            works = backend.store().works.values().stream().filter(w -> w.getLongValue("messageId") == homework)
                    .findFirst().get().getLongValue("_id");
            // The stored works item's image URL contains /files/, so the picture was uploaded
            // through the backend before the entry was created.
            assertTrue(backend.store().works.get(works).getJSONObject("image").getString("url").contains("/files/"));
        }

        // The love is checked on both sides: the parent's id lands in the stored loves array, and
        // the button's label turns into the count 1.
        screen.findViewById(R.id.works_love).performClick();
        waitUntil(() -> backend.store().works.get(works).getJSONArray("loves").contains(parent));
        waitUntil(() -> "1".equals(((TextView) screen.findViewById(R.id.works_love)).getText().toString()));

        screen.findViewById(R.id.works_image).performClick();
        assertEquals(ImageViewerActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        // Sharing records a share whose WEIXIN content targets a /m/works?wid= link.
        screen.findViewById(R.id.works_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UMSocialService.getLastShare().getShareContent(SHARE_MEDIA.WEIXIN).getTargetUrl().contains("/m/works?wid="));
    }
}
