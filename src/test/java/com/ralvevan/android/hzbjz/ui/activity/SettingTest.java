/*
 * Checks the settings screen, the blacklist and the in-app browser against the backend, with Peer
 * users acting through the backend's API. The settings test follows each row to the screen or
 * intent it starts, then signs out and checks that the account id, the local messages and the
 * server token are cleared. The blacklist test removes one blocked user from its row and checks
 * the server's list. The browser test checks the session cookie, same-host link handling, and the
 * script bridge, which opens the students screen only for a teacher.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.dao.MessageDao;
import com.ralvevan.android.hzbjz.entity.Message;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

public class SettingTest extends AreaCTestCase {

    private static String started(android.app.Activity from) throws Exception {
        // Some rows start their screen only after a dialog or a finish. The helper waits until an
        // intent is recorded, then returns its class name.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return nextStarted(from).getComponent().getClassName();
    }

    @Test
    public void settingsRowsOpenTheirScreensAndSignOutClearsTheAccount() throws Exception {
        Peer teacher = new Peer("王老师", 0);
        long cid = backend.createClass(teacher.id, "一班", "实验小学", "110101");
        teacher.post(cid, "明天春游");
        signInAs(teacher.mobile);
        HomeActivity home = start(HomeActivity.class, new Intent());
        // Waits until the peer's post is stored locally, so the later check that sign-out clears
        // messages has something to clear.
        waitUntil(() -> !MessageDao.getAll(Selector.from(Message.class)).isEmpty());

        SettingActivity settings = start(SettingActivity.class, new Intent());
        assertEquals(teacher.mobile, ((TextView) settings.findViewById(R.id.my_mobile)).getText().toString());
        settings.findViewById(R.id.comment_hzb).performClick();
        Intent rate = nextStarted(settings);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + Hzb.packageName, rate.getDataString());
        settings.findViewById(R.id.user_feed).performClick();
        Intent feedback = nextStarted(settings);
        assertEquals(ChatMessageActivity.class.getName(), feedback.getComponent().getClassName());
        // Feedback opens a chat with the backend's service user.
        assertEquals(backend.store().serviceUserId, feedback.getLongExtra("hzbjz.activity.extra.user-id", 0));
        settings.findViewById(R.id.change_mobile).performClick();
        // Changing the mobile number asks for confirmation first, and the positive button
        // proceeds.
        shown(settings, "hzb.dialog.alert").getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ChangeMobileActivity.class.getName(), started(settings));
        settings.findViewById(R.id.change_password).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), started(settings));
        settings.findViewById(R.id.black_list).performClick();
        assertEquals(BlackListActivity.class.getName(), started(settings));
        settings.findViewById(R.id.about).performClick();
        Intent about = nextStarted(settings);
        assertEquals(BrowserActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("http://" + backend.hostPort() + "/m/render?page=about",
                about.getStringExtra("hzbjz.activity.extra.url"));

        settings.findViewById(R.id.signout).performClick();
        waitUntil(settings::isFinishing);
        assertEquals(StartUpActivity.class.getName(), started(settings));
        // -1 means no account is current.
        assertEquals(-1, AccountManager.getCurrentAccountId());
        assertTrue(MessageDao.getAll(Selector.from(Message.class)).isEmpty());
        assertNull(backend.store().users.get(teacher.id).getString("token"));
    }

    @Test
    public void blacklistListsBlockedUsersAndRemovesThemOnTheServer() throws Exception {
        Peer me = new Peer("王老师", 0);
        Peer first = new Peer("张三", 1);
        Peer second = new Peer("李四", 1);
        // The blacklist is built through the API as the first peer before that peer signs in.
        me.call("POST", "s/user/" + first.id + "/blacklist");
        me.call("POST", "s/user/" + second.id + "/blacklist");
        signInAs(me.mobile);

        BlackListActivity blacklist = start(BlackListActivity.class, new Intent());
        ListView list = (ListView) blacklist.findViewById(R.id.black_list);
        waitUntil(() -> rowTexts(list).contains("李四"));
        assertTrue(rowTexts(list).contains("张三"));
        // Rows are built fresh from the adapter. Only the row showing the first blocked user has
        // its remove button clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains("张三")) {
                row.findViewById(R.id.remove).performClick();
            }
        }
        waitUntil(() -> !rowTexts(list).contains("张三"));
        assertTrue(rowTexts(list).contains("李四"));
        // The server keeps only the second user's id.
        assertEquals(java.util.List.of(second.id), backend.store().users.get(me.id).getJSONArray("blacklist"));

        clickRow(list, "李四");
        Intent profile = nextStarted(blacklist);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(second.id, profile.getLongExtra("hzbjz.activity.extra.user-id", 0));
    }

    @Test
    public void browserLoadsTheWebPageWithTheSessionAndItsBridgeOpensStudentsForTeachers() throws Exception {
        signIn("王老师", 0);
        String url = "http://" + backend.hostPort() + "/m/render?page=about";
        BrowserActivity browser = start(BrowserActivity.class, new Intent()
                .putExtra("hzbjz.activity.extra.url", url).putExtra("hzbjz.activity.extra.flag", true));
        ShadowWebView web = shadowOf((WebView) browser.findViewById(R.id.browser));
        assertEquals(url, web.getLastLoadedUrl());
        // The browser puts the session id into a cookie for the page URL.
        assertEquals("sessionid=" + AccountManager.getSessionIdString(), CookieManager.getInstance().getCookie(url));
        String next = "http://" + backend.hostPort() + "/m/render?page=next";
        // A same-host link returns true and loads in the same web view.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading((WebView) browser.findViewById(R.id.browser), next));
        assertEquals(next, web.getLastLoadedUrl());

        // The bridge is found by the name the page's script uses, and open is looked up by its
        // signature.
        Object bridge = web.getJavascriptInterface("hzbApp");
        Method open = bridge.getClass().getMethod("open", String.class, boolean.class);
        assertNotNull(open.getAnnotation(JavascriptInterface.class)); // callable from the page's script
        // "classes" starts nothing. runFor gives any asynchronous work time to run before the
        // check.
        open.invoke(bridge, "classes", true);
        runFor(50);
        assertNull(nextStarted(browser));
        open.invoke(bridge, "students", true);
        waitUntil(browser::isFinishing);
        assertEquals(StudentsActivity.class.getName(), started(browser));

        // Signed in as a parent, the same "students" call starts nothing and the browser stays
        // open.
        signIn("李妈妈", 1);
        BrowserActivity parents = start(BrowserActivity.class, new Intent().putExtra("hzbjz.activity.extra.url", url));
        Object parentsBridge = shadowOf((WebView) parents.findViewById(R.id.browser)).getJavascriptInterface("hzbApp");
        open.invoke(parentsBridge, "students", true);
        runFor(50);
        assertNull(nextStarted(parents));
        assertFalse(parents.isFinishing());
    }
}
