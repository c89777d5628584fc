package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.image.ImageItem;
import com.ralvevan.android.hzbjz.services.PublishService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class PublishTest extends MessageTestCase {

    @Test
    public void parentPublishesRecordFromHomeComposer() throws Exception {
        seedClass();
        signInAs(parentMobile);
        HomeActivity home = start(HomeActivity.class, new Intent());
        runFor(300);
        home.findViewById(R.id.home_composer).performClick();
        NewMessageActivity screen = start(NewMessageActivity.class, nextStarted(home));
        runFor(300);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().getAdapter().getView(1, null, chooser.getListView()).performClick();
        Intent gallery = nextStarted(screen);
        assertEquals(ImageSelectActivity.class.getName(), gallery.getComponent().getClassName());
        ArrayList<String> picked = ImageItem.buildImageStrings(Arrays.asList(
                ImageItem.newNonStoredInstance(picture("a.jpg")), ImageItem.newNonStoredInstance(picture("b.jpg"))));
        shadowOf(screen).receiveResult(gallery, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("hzbjz.activity.extra.image-list", picked));
        ((EditText) screen.findViewById(R.id.msg_editor)).setText("今天画了一幅画");
        assertEquals("7/" + NewMessageActivity.textMaxLength, ((TextView) screen.findViewById(R.id.msg_text_counter)).getText().toString());
        screen.onDataReady();
        waitUntil(screen::isFinishing);
        assertEquals(1, MessageDao.getAllDrafts().size());
        waitUntil(() -> texts(home.getWindow().getDecorView()).contains("今天画了一幅画"));

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<PublishService> publisher = Robolectric.buildService(PublishService.class, service).create().startCommand(0, 1);
        waitUntil(() -> MessageDao.getAllDrafts().isEmpty());
        publisher.destroy();
        JSONObject posted = backend.store().messages.values().stream()
                .filter(m -> m.getLongValue("user") == parent).findFirst().get();
        assertEquals(4, posted.getIntValue("type"));
        assertEquals("今天画了一幅画", posted.getString("text"));
        assertEquals(2, posted.getJSONArray("images").size());
        System.out.println("TEXTS " + texts(home.getWindow().getDecorView()));
    }
}
