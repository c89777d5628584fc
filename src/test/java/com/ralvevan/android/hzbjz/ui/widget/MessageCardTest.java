/*
 * Tests the message cards of the home feed through their buttons. A parent loves, favourites,
 * reads and joins; opens the works, an image, profiles and the share panel. A teacher opens the
 * attendant list, tops, untops and deletes a message. feed starts HomeActivity, waits until a card
 * shows for each given text, then lets background work finish. After each tap, the tests wait for
 * the stored message to change and then for the card to show it.
 */
package com.ralvevan.android.hzbjz.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.MessageIdDao;
import com.ralvevan.android.hzbjz.entity.MessageIdMe;
import com.ralvevan.android.hzbjz.ui.activity.HomeActivity;
import com.ralvevan.android.hzbjz.ui.activity.ImageViewerActivity;
import com.ralvevan.android.hzbjz.ui.activity.MessageAttendantsActivity;
import com.ralvevan.android.hzbjz.ui.activity.MessageWorksActivity;
import com.ralvevan.android.hzbjz.ui.activity.ProfileActivity;
import com.ralvevan.android.hzbjz.ui.activity.MessageTestCase;

import org.junit.Test;

public class MessageCardTest extends MessageTestCase {

    private HomeActivity feed(String... texts) throws Exception {
        HomeActivity home = start(HomeActivity.class, new Intent());
        // Returns false until a card is found for every text.
        waitUntil(() -> {
            for (String t : texts) {
                if (card(home.getWindow().getDecorView(), t) == null) return false;
            }
            return true;
        });
        waitForBackgroundWork(); // a load still on its way would store the messages as they were before a tap
        return home;
    }

    private boolean shared(long user) {
        synchronized (backend.store()) {
            // True once the backend has recorded a stat on the share path for this user.
            return backend.store().stats.stream().anyMatch(s -> s.getLongValue("user") == user
                    && s.getString("path").equals("s/stat/share"));
        }
    }

    @Test
    public void parentLovesFavouritesReadsAndJoins() throws Exception {
        seedClass();
        // Extras come as name-value pairs; top set to 1 pins the notice, so only its card shows
        // the top flag.
        long notice = postMessage(teacher, 1, "明天停课", "message_date", tomorrow(), "top", "1");
        long party = postMessage(teacher, 2, "周五联欢会", "message_date", tomorrow());
        signInAs(parentMobile);
        HomeActivity home = feed("明天停课", "周五联欢会");
        View root = home.getWindow().getDecorView();
        assertEquals(View.VISIBLE, card(root, "明天停课").findViewById(R.id.trend_top_flag).getVisibility());
        assertEquals(View.GONE, card(root, "周五联欢会").findViewById(R.id.trend_top_flag).getVisibility());

        card(root, "明天停课").findViewById(R.id.op_love).performClick();
        // Each tap is checked twice: first in the stored message's array, then in the card's own
        // view.
        waitUntil(() -> stored(notice).getJSONArray("loves").contains(parent));
        waitUntil(() -> texts(card(root, "明天停课").findViewById(R.id.fl_love_people)).contains("小明妈妈"));
        card(root, "明天停课").findViewById(R.id.op_favorite).performClick();
        waitUntil(() -> stored(notice).getJSONArray("favorites").contains(parent));
        // The favourite's local work must end before the id store is read, or the id may not be
        // there yet.
        waitForBackgroundWork();
        assertTrue(MessageIdDao.getMyIds(MessageIdMe.class, 20).contains(notice)); // in the Me tab's stored list
        TextView receipt = card(root, "明天停课").findViewById(R.id.trend_item_attends);
        // The receipt button reads 未读 before the tap and 已读 once the receipt is stored.
        assertEquals("未读", receipt.getText().toString());
        receipt.performClick();
        waitUntil(() -> stored(notice).getJSONArray("receipts").contains(parent));
        waitUntil(() -> "已读".equals(receipt.getText().toString()));

        TextView attend = card(root, "周五联欢会").findViewById(R.id.trend_item_attends);
        assertEquals("我要参加", attend.getText().toString());
        attend.performClick();
        waitUntil(() -> stored(party).getJSONArray("participants").contains(parent));
        waitUntil(() -> "已参加".equals(attend.getText().toString()));

        // A second tap on love and on favourite undoes each, removing the parent from the arrays
        // and the id from the local store.
        card(root, "明天停课").findViewById(R.id.op_love).performClick();
        waitUntil(() -> !stored(notice).getJSONArray("loves").contains(parent));
        card(root, "明天停课").findViewById(R.id.op_favorite).performClick();
        waitUntil(() -> !stored(notice).getJSONArray("favorites").contains(parent));
        waitForBackgroundWork();
        assertFalse(MessageIdDao.getMyIds(MessageIdMe.class, 20).contains(notice));
    }

    @Test
    public void cardOpensWorksImagesProfileAndSharePanel() throws Exception {
        seedClass();
        // An attachments value is a JSON array of objects with url, width and height.
        String image = "[{\"url\":\"http://" + backend.hostPort() + "/files/none.jpg\",\"width\":40,\"height\":30}]";
        long homework = postMessage(teacher, 3, "画一棵树", "message_date", tomorrow(),
                "attachments", image);
        // The parent's comment is posted through the API before sign-in, so the card shows it as
        // name: text.
        api(parent, "POST", "s/message/" + homework + "/comment", "text", "画好了");
        signInAs(parentMobile);
        HomeActivity home = feed("画一棵树");
        TrendMessageView card = card(home.getWindow().getDecorView(), "画一棵树");

        // For this message the attends button opens MessageWorksActivity with the message id as an
        // extra.
        card.findViewById(R.id.trend_item_attends).performClick();
        Intent works = nextStarted(home);
        assertEquals(MessageWorksActivity.class.getName(), works.getComponent().getClassName());
        assertEquals(homework, works.getLongExtra("hzbjz.activity.extra.message-id", 0));

        GridView images = card.findViewById(R.id.trend_item_images);
        images.getChildAt(0).performClick();
        Intent viewer = nextStarted(home);
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringArrayListExtra("hzbjz.activity.extra.image-list").get(0).contains("none.jpg"));

        card.findViewById(R.id.trend_item_sender_name).performClick();
        Intent profile = nextStarted(home);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(teacher, profile.getLongExtra("hzbjz.activity.extra.user-id", 0));

        // The comment starts with a ClickableSpan on the commenter's name; clicking it must open a
        // profile for the parent.
        TextView comment = textView(card, "小明妈妈: 画好了");
        ((Spanned) comment.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(comment);
        assertEquals(parent, nextStarted(home).getLongExtra("hzbjz.activity.extra.user-id", 0));

        card.findViewById(R.id.op_share).performClick();
        // Idling the main looper lets the dialog show before its item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        clickDialogItem("微信");
        waitUntil(() -> shared(parent));
    }

    @Test
    public void teacherOpensAttendantsTopsUntopsAndDeletesOwnMessage() throws Exception {
        seedClass();
        long party = postMessage(teacher, 2, "周五联欢会", "message_date", tomorrow());
        api(parent, "POST", "s/message/" + party + "/join");
        signInAs(teacherMobile);
        HomeActivity home = feed("周五联欢会");
        View root = home.getWindow().getDecorView();

        TextView attend = card(root, "周五联欢会").findViewById(R.id.trend_item_attends);
        // For the teacher the attends button reads 参加名单 and opens the attendant list.
        assertEquals("参加名单", attend.getText().toString());
        attend.performClick();
        Intent attendants = nextStarted(home);
        assertEquals(MessageAttendantsActivity.class.getName(), attendants.getComponent().getClassName());

        assertEquals(View.GONE, card(root, "周五联欢会").findViewById(R.id.trend_top_flag).getVisibility());
        // The more menu offers top, untop and delete; each choice is checked in the store and then
        // on the card.
        card(root, "周五联欢会").findViewById(R.id.op_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickDialogItem("置顶");
        waitUntil(() -> stored(party).getIntValue("top") == 1);
        waitUntil(() -> card(root, "周五联欢会").findViewById(R.id.trend_top_flag).getVisibility() == View.VISIBLE);

        card(root, "周五联欢会").findViewById(R.id.op_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickDialogItem("取消置顶");
        waitUntil(() -> stored(party).getIntValue("top") == 0);
        waitUntil(() -> card(root, "周五联欢会").findViewById(R.id.trend_top_flag).getVisibility() == View.GONE);

        card(root, "周五联欢会").findViewById(R.id.op_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickDialogItem("删除");
        waitUntil(() -> card(root, "周五联欢会") == null);
        // The deleted message is gone from the backend store, not only from the feed.
        assertFalse(backend.store().messages.containsKey(party));
    }
}
