/*
 * Robolectric tests that drive HomeActivity against the test backend. Each test seeds teachers,
 * parents, classes, kids and posts through `Peer` and `backend` calls, then signs in and starts
 * the home screen. It waits for the asynchronous loads to land before checking the tabs, the
 * unread badges, the trend pages, the empty views, the composing intents and push handling. Static
 * helpers find the tab indicators by walking the view tree, reach the trend fragment through two
 * fragment managers, and read message texts from the list adapter. `deliverLatestPush` first lets
 * background work settle, then feeds the user's newest recorded push into the push agent.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.ui.fragment.TrendFragment;
import com.ralvevan.android.hzbjz.ui.widget.TabIndicatorView;

import com.ralvevan.android.hzbjz.receivers.DefaultPushReceiver;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class HomeTest extends AreaCTestCase {

    /** The tab indicators (main, chat, praise, me), wherever the tab host keeps them. */
    private static List<View> indicators(View root) {
        // The walk is depth first in child order, so the list's indexes follow the on-screen tab
        // order. It stops descending at the first TabIndicatorView it meets on each branch.
        List<View> out = new ArrayList<>();
        if (root instanceof TabIndicatorView) {
            out.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(indicators(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    private static View badge(HomeActivity home, int indicator) {
        // The index picks an indicator in walk order, so 0 is main and 1 is chat. `get` throws if
        // the tab host holds fewer indicators than the index.
        return indicators(home.findViewById(R.id.home_bottom_tab)).get(indicator).findViewById(R.id.unread);
    }

    private static TrendFragment trend(HomeActivity home) {
        // The main tab's fragment is found by its tag, and the trend fragment is taken to be its
        // first child fragment. The cast fails if another child comes first.
        Fragment main = home.getSupportFragmentManager().findFragmentByTag("tab.main");
        return (TrendFragment) main.getChildFragmentManager().getFragments().get(0);
    }

    /** Texts of the messages the trend list holds, in order. */
    private static List<String> trendTexts(HomeActivity home) {
        List<String> out = new ArrayList<>();
        // This reads the refreshable view's adapter directly rather than through `items`, so
        // header rows may be included; the instanceof check below drops every row whose item is
        // not a Message.
        ListAdapter a = ((PullToRefreshListView) home.findViewById(R.id.trend_list)).getRefreshableView().getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof Message) {
                out.add(((Message) a.getItem(i)).text);
            }
        }
        return out;
    }

    private static void assertComposes(Intent next, String title, long classId) {
        // Each missing int extra reads as 0, so a missing extra fails the check unless 0 is the
        // expected value.
        assertEquals(NewMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("hzbjz.activity.extra.type", 0));
        assertEquals(title, next.getStringExtra("hzbjz.activity.extra.title"));
        // The class id is narrowed to int because the activity reads it as an int extra.
        assertEquals((int) classId, next.getIntExtra("classId", 0));
    }

    @Test
    public void homeShowsTabsWithServerUnreadBadgesAndComposesForTheKidsClass() throws Exception {
        Peer teacher = new Peer("王老师", 0);
        long cid = backend.createClass(teacher.id, "一班", "实验小学", "110101");
        Peer parent = new Peer("李妈妈", 1);
        backend.addKid(parent.id, "小李", cid);
        // The chat id is read from the class record the backend stored, so the teacher can post
        // straight into the class chat.
        long chatId = backend.store().classes.get(cid).getLongValue("chatId");
        teacher.call("POST", "s/chat/" + chatId + "/message", "type", "0", "content", "大家好");
        teacher.call("POST", "s/complaining", "text", "吐槽一下");
        signInAs(parent.mobile);

        HomeActivity home = start(HomeActivity.class, new Intent());
        // The chat badge appearing is the sign that the server's unread counts have arrived. The
        // other badges are checked only after this wait.
        waitUntil(() -> badge(home, 1).getVisibility() == View.VISIBLE);
        List<String> labels = new ArrayList<>();
        for (View indicator : indicators(home.findViewById(R.id.home_bottom_tab))) {
            labels.addAll(texts(indicator.findViewById(R.id.tab_indicator_label)));
        }
        // Labels are gathered in indicator order, so this also fixes the order of the four tabs.
        assertEquals(List.of("动态", "聊天", "赞优", "我"), labels);
        assertEquals(View.VISIBLE, badge(home, 0).getVisibility());
        assertEquals(View.GONE, badge(home, 2).getVisibility());
        assertEquals(View.GONE, badge(home, 3).getVisibility());

        // A parent with one kid in one class composes at once for that class, with no chooser
        // shown.
        home.findViewById(R.id.home_composer).performClick();
        assertComposes(nextStarted(home), "一班", cid);
        // the trend title bar's edit icon composes the same way
        tapTitleRight(home.getSupportFragmentManager().findFragmentByTag("tab.main").getView()
                .findViewById(R.id.title_bar));
        assertComposes(nextStarted(home), "一班", cid);
    }

    @Test
    public void composerGuidesUsersWithoutClassAndAsksParentsOfSeveralClasses() throws Exception {
        // A teacher with no class gets a guide dialog instead of the composer. Its OK button only
        // dismisses it, so no activity is started.
        signIn("张老师", 0);
        HomeActivity home = start(HomeActivity.class, new Intent());
        home.findViewById(R.id.home_composer).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.bt_ok).performClick();
        assertFalse(guide.isShowing());
        assertNull(nextStarted(home));

        Peer teacher = new Peer("王老师", 0);
        long one = backend.createClass(teacher.id, "一班", "实验小学", "110101");
        long two = backend.createClass(teacher.id, "二班", "实验小学", "110101");
        Peer parent = new Peer("李妈妈", 1);
        backend.addKid(parent.id, "大李", one);
        backend.addKid(parent.id, "小李", two);
        signInAs(parent.mobile);
        HomeActivity home2 = start(HomeActivity.class, new Intent());
        home2.findViewById(R.id.home_composer).performClick();
        // With kids in two classes the parent is first asked to pick a class from a list dialog.
        // The composer then gets the chosen class's name and id.
        clickRow(shown(home2, "hzb.dialog.list"), "二班");
        assertComposes(nextStarted(home2), "二班", two);
    }

    @Test
    public void trendLoadsServerPagesBothWaysAndItsHeaderOpensNewActivities() throws Exception {
        Peer teacher = new Peer("王老师", 0);
        long cid = backend.createClass(teacher.id, "一班", "实验小学", "110101");
        Peer parent = new Peer("李妈妈", 1);
        backend.addKid(parent.id, "小李", cid);
        // The parent's own post is created before the 21 teacher posts, so it is the oldest of 22
        // messages and lands last in the list.
        long mine = parent.post(cid, "我的记录");
        for (int i = 1; i <= 21; i++) {
            teacher.post(cid, "消息" + i);
        }
        // The teacher's like on the parent's post is the one new activity counted in the header
        // checked at the end.
        teacher.call("POST", "s/message/" + mine + "/love");
        signInAs(parent.mobile);

        HomeActivity home = start(HomeActivity.class, new Intent());
        // The first page holds the 20 newest messages, newest first. Of 22 messages that is 消息21
        // down to 消息2, leaving 消息1 and the parent's post for the next page.
        waitUntil(() -> trendTexts(home).size() == 20);
        assertEquals("消息21", trendTexts(home).get(0));
        assertEquals("消息2", trendTexts(home).get(19));

        trend(home).onPullUpToRefresh(null);
        // Pulling up appends the older page, so the list grows from 20 to 22 in the same
        // newest-first order.
        waitUntil(() -> trendTexts(home).size() == 22);
        assertEquals(List.of("消息1", "我的记录"), trendTexts(home).subList(20, 22));

        teacher.post(cid, "消息22");
        trend(home).onPullDownToRefresh(null);
        waitUntil(() -> trendTexts(home).get(0).equals("消息22"));
        // Pulling down after a new post reloads the first page rather than prepending. The list
        // shrinks back to 20 with 消息22 on top instead of growing to 23.
        assertEquals(20, trendTexts(home).size());

        View header = home.findViewById(R.id.message_activity_view);
        waitUntil(() -> header.getVisibility() == View.VISIBLE);
        // The header text uses the format string with a count of 1, matching the single like.
        assertTrue(texts(header).contains(home.getString(R.string.trend_new_notification_format, 1)));
        header.performClick();
        Intent next = nextStarted(home);
        assertEquals(ActivityActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("hzbjz.activity.extra.type", 0));
    }

    @Test
    public void trendShowsTheNewestCachedMessagesWhenTheServerRefuses() throws Exception {
        Peer teacher = new Peer("王老师", 0);
        long cid = backend.createClass(teacher.id, "一班", "实验小学", "110101");
        Peer parent = new Peer("李妈妈", 1);
        backend.addKid(parent.id, "小李", cid);
        for (int i = 1; i <= 21; i++) {
            teacher.post(cid, "消息" + i);
        }
        signInAs(parent.mobile);
        HomeActivity home = start(HomeActivity.class, new Intent());
        // The first load, pull-up and pull-down leave the first page, 消息22 through 消息3, as the
        // last page the app fetched.
        waitUntil(() -> trendTexts(home).size() == 20);
        trend(home).onPullUpToRefresh(null);
        waitUntil(() -> trendTexts(home).size() == 21);
        teacher.post(cid, "消息22");
        trend(home).onPullDownToRefresh(null);
        waitUntil(() -> trendTexts(home).get(0).equals("消息22"));

        // Replacing the stored token makes the server refuse the next start, which shows an alert
        // dialog.
        backend.store().users.get(parent.id).put("token", "expired");
        HomeActivity again = start(HomeActivity.class, new Intent());
        waitUntil(() -> dialogOf(again, "hzb.dialog.alert") != null);
        // The cached page is read on a background task, which may end after the refusal.
        waitForBackgroundWork();
        List<String> expected = new ArrayList<>();
        // Twenty entries from 消息22 down to 消息3: the newest 20 of the 22 teacher posts, as the
        // earlier pull-down left them.
        for (int i = 22; i >= 3; i--) {
            expected.add("消息" + i);
        }
        assertEquals(expected, trendTexts(again));
    }

    @Test
    public void trendShowsTheEmptyViewOfEachRole() throws Exception {
        signIn("张老师", 0);
        HomeActivity home = start(HomeActivity.class, new Intent());
        // A teacher without a class sees the teacher's blank view.
        waitUntil(() -> home.findViewById(R.id.view_blank_home_message_teacher).getVisibility() == View.VISIBLE);

        signIn("赵爸爸", 1);
        HomeActivity home2 = start(HomeActivity.class, new Intent());
        View noTeacher = home2.findViewById(R.id.view_blank_home_message_parent_no_teacher);
        waitUntil(() -> noTeacher.getVisibility() == View.VISIBLE);
        // The click is judged by identity: the share object after the tap must be a different one
        // from before.
        Object before = com.umeng.socialize.controller.UMSocialService.getLastShare();
        noTeacher.findViewById(R.id.invite_teacher).performClick();
        assertNotNull(com.umeng.socialize.controller.UMSocialService.getLastShare());
        assertFalse(before == com.umeng.socialize.controller.UMSocialService.getLastShare());

        Peer teacher = new Peer("王老师", 0);
        Peer parent = new Peer("李妈妈", 1);
        // A parent whose class has no messages sees the parent blank view, and the list itself is
        // hidden.
        backend.addKid(parent.id, "小李", backend.createClass(teacher.id, "一班", "实验小学", "110101"));
        signInAs(parent.mobile);
        HomeActivity home3 = start(HomeActivity.class, new Intent());
        waitUntil(() -> home3.findViewById(R.id.view_blank_home_message_parent).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home3.findViewById(R.id.trend_list).getVisibility());
    }

    private static List<Notification> notifications() {
        // Every notification the app posted through the NotificationManager, as Robolectric
        // records them.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Hands the user's latest push from the stand-in to the app, as the push service would. */
    private void deliverLatestPush(long userId) throws Exception {
        // Robolectric keeps one pending result per receiver: a plain broadcast (the unread update)
        // still queued when the ordered push is sent would finish the push's result first.
        waitForBackgroundWork();
        // Robolectric registers manifest receivers without their priority: give the push
        // receiver its manifest priority so that showing screens come first, as on a device.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof DefaultPushReceiver) {
                w.getIntentFilter().setPriority(-1000);
            }
        }
        // The backend records pushes per user in order, so the last one is the newest. An empty
        // list makes `get` throw.
        List<String> pushes = backend.pushes(userId);
        PushAgent.deliverCustomMessage(pushes.get(pushes.size() - 1));
    }

    @Test
    public void pushReloadsTheShowingTrendOrNotifiesAndTheNotificationOpensTheTargetTab() throws Exception {
        Peer teacher = new Peer("王老师", 0);
        long cid = backend.createClass(teacher.id, "一班", "实验小学", "110101");
        Peer parent = new Peer("李妈妈", 1);
        backend.addKid(parent.id, "小李", cid);
        signInAs(parent.mobile);
        HomeActivity home = start(HomeActivity.class, new Intent());
        waitUntil(() -> home.findViewById(R.id.view_blank_home_message_parent).getVisibility() == View.VISIBLE);
        // Lets the startup update check run to its end before asserting that it showed no dialog.
        runFor(300);
        assertNull(ShadowDialog.getLatestDialog()); // the update check found nothing and shows nothing
        waitForBackgroundWork(); // a push while the trend's first load is pending reloads nothing

        teacher.post(cid, "明天春游");
        deliverLatestPush(parent.id);
        // With the trend tab showing, the push reloads the list and posts no notification.
        waitUntil(() -> trendTexts(home).contains("明天春游"));
        assertTrue(notifications().isEmpty());

        long chatId = backend.store().classes.get(cid).getLongValue("chatId");
        teacher.call("POST", "s/chat/" + chatId + "/message", "type", "0", "content", "大家好");
        deliverLatestPush(parent.id);
        // A chat push while the trend tab shows raises a notification and also lights the chat
        // badge.
        waitUntil(() -> !notifications().isEmpty() && badge(home, 1).getVisibility() == View.VISIBLE);
        Notification notification = notifications().get(0);
        // The notification text joins the sender's name and the chat content with a colon.
        assertEquals("王老师: 大家好", shadowOf(notification).getContentText().toString());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The notification's saved intent is replayed as a new start; it must open on the chat
        // tab.
        HomeActivity opened = start(HomeActivity.class, tap);
        assertEquals("tab.chat", ((TabHost) opened.findViewById(R.id.home_bottom_tab)).getCurrentTabTag());
    }

    @Test
    public void profilePushRefreshesMeAndItsRedPacketNotificationOpensMeAndTheRedPacketPage() throws Exception {
        long me = signIn("李妈妈", 1);
        HomeActivity home = start(HomeActivity.class, new Intent());
        TabHost tabs = (TabHost) home.findViewById(R.id.home_bottom_tab);
        tabs.setCurrentTabByTag("tab.me");
        // The profile views exist only once the me tab has built them, so the test waits for the
        // name view.
        waitUntil(() -> home.findViewById(R.id.my_name) != null);
        waitForBackgroundWork(); // a push while the tab's first profile fetch is pending fetches nothing
        // The name is changed under the store's lock, as the other reads of the store in these
        // tests are.
        synchronized (backend.store()) {
            backend.store().users.get(me).put("name", "李大妈");
        }
        // The push carries its text Base64-encoded from UTF-8. The assertion below shows the
        // notification displays the decoded text.
        String text = Base64.getEncoder().encodeToString("恭喜发财".getBytes(StandardCharsets.UTF_8));
        PushAgent.deliverCustomMessage("{\"t\":5,\"pt\":\"" + text + "\",\"o\":1234,\"r\":1,\"m\":8.8}");
        // One push does two things: the me tab refetches the profile, which shows the new name,
        // and a notification is posted.
        waitUntil(() -> texts(home.findViewById(R.id.my_name)).contains("李大妈") && !notifications().isEmpty());
        assertEquals("恭喜发财", shadowOf(notifications().get(0)).getContentText().toString());

        HomeActivity opened = start(HomeActivity.class, shadowOf(notifications().get(0).contentIntent).getSavedIntent());
        assertEquals("tab.me", ((TabHost) opened.findViewById(R.id.home_bottom_tab)).getCurrentTabTag());
        // The browser start comes after the activity opens, so the test waits for it rather than
        // reading it at once.
        waitUntil(() -> shadowOf(opened).peekNextStartedActivity() != null);
        Intent browser = nextStarted(opened);
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getBooleanExtra("hzbjz.activity.extra.flag", false));
        // The `m` value of the push, 8.8, comes back as the `cash` parameter. `uid` may be any
        // non-empty value, and the double ampersand is matched literally.
        assertTrue(browser.getStringExtra("hzbjz.activity.extra.url").matches(
                "http://" + backend.hostPort() + "/m/show/red/packet\\?uid=.+&&cash=8\\.8"));
    }
}
