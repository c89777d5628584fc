/*
 * Drives message publishing end to end against the in-process backend. Each test seeds a class,
 * signs in, and writes a draft, either through NewMessageActivity or directly through MessageDao.
 * PublishService or MessagePublisher then uploads the draft. Results are checked on screen (feed
 * cards, the counter, toasts) and in the backend's message store, which is read under the store's
 * lock. runPublishService links the two halves: backend assertions come only after it has emptied
 * the draft table. One test holds the store lock to stall an upload, cuts the network, and checks
 * that the next start command resumes the draft.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.image.ImageItem;
import com.ralvevan.android.hzbjz.services.PublishService;
import com.ralvevan.android.hzbjz.util.MessagePublisher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PublishTest extends MessageTestCase {

    /**
     * Returns the first stored message whose "user" equals the given id, or null if there is none.
     * Holding the store's monitor keeps the read from racing the backend thread that writes
     * messages. If a user has several messages, which one is first follows the map's iteration
     * order.
     */
    private JSONObject postedBy(long user) {
        synchronized (backend.store()) {
            return backend.store().messages.values().stream().filter(m -> m.getLongValue("user") == user).findFirst().orElse(null);
        }
    }

    /** Runs the publish service the app asked for until no draft is pending. */
    private void runPublishService() throws Exception {
        // The activity only requests the service, and Robolectric records that intent instead of
        // running it. So the intent is taken here, checked to name PublishService, and used to
        // build and start the service by hand.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PublishService.class.getName(), service.getComponent().getClassName());
        ServiceController<PublishService> publisher = Robolectric.buildService(PublishService.class, service).create().startCommand(0, 1);
        waitUntil(() -> MessageDao.getAllDrafts().isEmpty());
        // Destroying only after the wait keeps the service alive for the whole upload.
        publisher.destroy();
    }

    @Test
    public void parentPublishesRecordFromHomeComposer() throws Exception {
        seedClass();
        signInAs(parentMobile);
        HomeActivity home = start(HomeActivity.class, new Intent());
        View feed = home.getWindow().getDecorView();
        home.findViewById(R.id.home_composer).performClick();
        // The composer click only records an intent, and start launches the editor with it.
        NewMessageActivity screen = start(NewMessageActivity.class, nextStarted(home));
        // Runs work posted while the editor was created, so the chooser dialog clicked below
        // exists before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Opened from the home composer without a classId extra, the editor hides the date picker
        // and the top checkbox. The activity test further down shows both.
        assertEquals(View.GONE, screen.findViewById(R.id.msg_activity_time_picker_container).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.msg_checkbox_top).getVisibility());
        clickDialogItem(screen.getString(R.string.image_chooser_item_gallery_multiple));
        Intent gallery = nextStarted(screen);
        assertEquals(ImageSelectActivity.class.getName(), gallery.getComponent().getClassName());
        // The two pictures are turned into strings under the extra key the editor reads, so the
        // posted message later carries 2 images.
        ArrayList<String> picked = ImageItem.buildImageStrings(Arrays.asList(
                ImageItem.newNonStoredInstance(picture("a.jpg")), ImageItem.newNonStoredInstance(picture("b.jpg"))));
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("hzbjz.activity.extra.image-list", picked));
        // The editor keeps text past the limit (the server decides); the counter shows it in red.
        TextView counter = (TextView) screen.findViewById(R.id.msg_text_counter);
        ((EditText) screen.findViewById(R.id.msg_editor)).setText("画".repeat(520));
        // 520 characters against a limit of 500 give "520/500", and the overflow turns the counter
        // red.
        assertEquals(List.of("520/500", Color.RED), List.of(counter.getText().toString(), counter.getCurrentTextColor()));
        ((EditText) screen.findViewById(R.id.msg_editor)).setText("今天画了一幅画");
        // Seven characters give "7/" followed by the limit, so the counter counts characters, one
        // per Chinese character.
        assertEquals("7/" + NewMessageActivity.textMaxLength, counter.getText().toString());
        tapTitleRight(screen);
        // Saving finishes the editor and puts the card in the feed at once, before any upload.
        waitUntil(screen::isFinishing);
        waitUntil(() -> card(feed, "今天画了一幅画") != null);
        // While the message exists only as a local draft, its operations row is GONE.
        assertEquals(View.GONE, card(feed, "今天画了一幅画").findViewById(R.id.trend_item_operations).getVisibility());

        runPublishService();
        JSONObject posted = postedBy(parent);
        assertEquals(4, posted.getIntValue("type"));
        assertEquals("今天画了一幅画", posted.getString("text"));
        assertEquals(2, posted.getJSONArray("images").size());
        // The feed refreshes asynchronously, so the test waits for the operations row to become
        // visible once the message is published.
        waitUntil(() -> card(feed, "今天画了一幅画").findViewById(R.id.trend_item_operations).getVisibility() == View.VISIBLE);
    }

    @Test
    public void ownDraftIsDeletedLocally() throws Exception {
        seedClass();
        signInAs(parentMobile);
        HomeActivity home = start(HomeActivity.class, new Intent());
        View feed = home.getWindow().getDecorView();
        home.findViewById(R.id.home_composer).performClick();
        NewMessageActivity screen = start(NewMessageActivity.class, nextStarted(home));
        ((EditText) screen.findViewById(R.id.msg_editor)).setText("写错了");
        tapTitleRight(screen);
        waitUntil(() -> card(feed, "写错了") != null);
        // The draft card's "more" button opens a dialog. Its delete item removes the card and the
        // local draft without the service ever running.
        card(feed, "写错了").findViewById(R.id.op_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickDialogItem(home.getString(R.string.message_view_delete));
        waitUntil(() -> card(feed, "写错了") == null);
        assertTrue(MessageDao.getAllDrafts().isEmpty());
    }

    @Test
    public void activityNeedsTextAndDateAndFailedPostLeavesFailedDraft() throws Exception {
        seedClass();
        // Creates a second class owned by a new user and opens the editor with that class id. The
        // classId extra switches the editor into activity mode, with the activity title and the
        // top checkbox checked.
        long otherClass = backend.createClass(backend.createUser(newMobile(), "secret1", "李老师", 0), "二班", "实验幼儿园", "110000");
        signInAs(teacherMobile);
        NewMessageActivity screen = start(NewMessageActivity.class, new Intent().putExtra("classId", (int) otherClass));
        assertTrue(texts(screen.findViewById(R.id.title_bar)).contains(screen.getString(R.string.new_msg_title_activity)));
        assertTrue(((CheckBox) screen.findViewById(R.id.msg_checkbox_top)).isChecked());
        // The empty check comes before the date check: no text gives the text-or-image toast, and
        // only once text is set does the date toast appear.
        tapTitleRight(screen);
        assertEquals(screen.getString(R.string.new_msg_not_ready_text_or_image_required), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.msg_editor)).setText("周五联欢会");
        tapTitleRight(screen);
        assertEquals(screen.getString(R.string.new_msg_not_ready_date_required), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.msg_activity_time_picker_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the picker dialog with its default value is enough to fill the time field.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertTrue(((TextView) screen.findViewById(R.id.msg_activity_time_value)).getText().length() > 0);
        tapTitleRight(screen);
        waitUntil(screen::isFinishing);
        // The draft id is taken before the service runs so the draft can still be looked up
        // afterwards.
        long draftId = MessageDao.getAllDrafts().get(0).draftId;

        runPublishService();
        // The backend stores nothing from the teacher, and the draft is kept with status 10
        // instead of being deleted.
        assertEquals(10, MessageDao.getDraftByDraftId(draftId).status);
        assertEquals(null, postedBy(teacher));
    }

    @Test
    public void draftStoppedByTheNetworkGoingDownIsPublishedWhenTheServiceStartsAgain() throws Exception {
        seedClass();
        signInAs(teacherMobile);
        // Inserting a two-image draft directly gives the service work as soon as it starts.
        MessageDao.insertOrUpdate(Message.createDraft(4, false, "断网前写的", Arrays.asList(picture("e.jpg"), picture("f.jpg")), null, false, classId));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network info so it can be restored after the outage.
        NetworkInfo up = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        ServiceController<PublishService> publisher;
        synchronized (backend.store()) { // the first image's upload waits here while the network goes down
            publisher = Robolectric.buildService(PublishService.class, new Intent()).create().startCommand(0, 1);
            // A blocked NanoHttpd thread shows that an upload request has reached the server and
            // is stuck on the held monitor. Only then is the network removed, so the failure
            // happens mid-upload.
            waitUntil(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getState() == Thread.State.BLOCKED && t.getName().startsWith("NanoHttpd")));
            network.setActiveNetworkInfo(null);
        }
        // Reads the private worker thread by reflection. Its TERMINATED state shows the service
        // gave up after the network loss.
        Field worker = PublishService.class.getDeclaredField("publishThread");
        worker.setAccessible(true);
        // Effectively final copy for use inside the lambda.
        ServiceController<PublishService> service = publisher;
        waitUntil(() -> ((Thread) worker.get(service.get())).getState() == Thread.State.TERMINATED);
        network.setActiveNetworkInfo(up);
        // A second start command with a new start id resumes the same draft, and both images end
        // up posted.
        publisher.startCommand(0, 2);
        waitUntil(() -> MessageDao.getAllDrafts().isEmpty());
        publisher.destroy();
        assertEquals(2, postedBy(teacher).getJSONArray("images").size());
    }

    @Test
    public void publishProgressCountsUploadedImages() throws Throwable {
        seedClass();
        signInAs(teacherMobile);
        Message draft = Message.createDraft(4, false, "两张图", Arrays.asList(picture("c.jpg"), picture("d.jpg")), null, false, classId);
        MessageDao.insertOrUpdate(draft);
        List<String> progress = new ArrayList<>();
        // Runs on the test thread, so the progress list is complete when the call returns. The
        // callback gets (total, current) after each uploaded image, so two images yield "1/2" then
        // "2/2".
        MessagePublisher.publishMessage(draft, (total, current) -> progress.add(current + "/" + total));
        assertEquals(Arrays.asList("1/2", "2/2"), progress);
        assertEquals(2, postedBy(teacher).getJSONArray("images").size());
    }
}
