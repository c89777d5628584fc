/*
 * Tests the parent's praise tab of HomeActivity: sending a library praise to a chosen class,
 * sending a picked gallery picture, and paging the sent list. Each test creates classes under one
 * teacher, made on demand by newClass, and signs in a parent of those classes. openPraiseTab then
 * opens the tab and keeps the HomeActivity controller in home, so a test can pause and resume it.
 * Results are checked in the backend store through praisesOf, and in the fragment's praises list
 * and adapter.
 */
package com.ralvevan.android.hzbjz.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvevan.android.hzbjz.MediaFixtures;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.ui.activity.ContainerActivity;
import com.ralvevan.android.hzbjz.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;

public class PraiseTest extends MediaFixtures {

    /**
     * Id of the teacher who owns every class in a test; 0 until newClass first creates it.
     */
    private long teacher;

    /**
     * Kept so a test can drive the activity's lifecycle after the tab is open.
     */
    private ActivityController<HomeActivity> home;

    /** Home's praise tab (tab 3) of the signed-in parent. */
    private PraiseTeacherFragment openPraiseTab() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        FragmentTabHost tabs = (FragmentTabHost) home.get().findViewById(R.id.home_bottom_tab);
        // The praise tab sits at TAB_CONTACT_INDEX and is found by the tag tab.contact.
        tabs.setCurrentTab(HomeActivity.TAB_CONTACT_INDEX);
        waitUntil(() -> home.get().getSupportFragmentManager().findFragmentByTag("tab.contact") != null);
        waitForBackgroundWork(); // a first load answered after a later one would list the praises as they were
        return (PraiseTeacherFragment) home.get().getSupportFragmentManager().findFragmentByTag("tab.contact");
    }

    private long newClass(String name) {
        // Only the first call creates the teacher, so every class of a test shares it and every
        // praise has one receiver.
        if (teacher == 0) {
            teacher = backend.createUser(newMobile(), "secret1", "李老师", 0);
        }
        return backend.createClass(teacher, name, "实验小学", "110101");
    }

    /** The list's own adapter (pull-to-refresh lists wrap it with their header and footer). */
    private static ListAdapter rowsOf(ListView list) {
        // Relies on the list's adapter being a HeaderViewListAdapter; the wrapped adapter skips
        // header and footer rows, so its positions match the data.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private List<JSONObject> praisesOf(long classId) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (backend.store()) {
            // Keeps the stored praises whose classId matches, read under the store's lock.
            for (JSONObject p : backend.store().praises.values()) {
                if (p.getLongValue("classId") == classId) out.add(p);
            }
        }
        return out;
    }

    @Test
    public void praiseFromTheLibraryGoesToTheSelectedClassAndIsListed() throws Exception {
        long first = newClass("一班"), second = newClass("二班");
        signInParent("王妈妈", first, second);
        PraiseTeacherFragment tab = openPraiseTab();
        // Clicking position 1 of the popup selects the second class, whose name then shows on the
        // selector.
        tab.klassSelector.performClick();
        assertTrue(tab.klassPopup.isShowing());
        ListView klasses = (ListView) tab.klassPopup.getContentView().findViewById(R.id.lv_klasses);
        klasses.performItemClick(null, 1, 1);
        assertEquals("二班", tab.klassSelector.getText().toString());

        tab.getView().findViewById(R.id.ll_praise_lib).performClick();
        Intent lib = nextStarted(home.get());
        assertEquals(ContainerActivity.class.getName(), lib.getComponent().getClassName());
        ContainerActivity container = start(ContainerActivity.class, lib);
        ListView rows = ((PullToRefreshListView) container.findViewById(R.id.plv_praise_lib)).getRefreshableView();
        // The library lists 16 entries; pressing the send button of row 2 posts that row's url and
        // text to the selected class.
        assertEquals(16, rowsOf(rows).getCount());
        rowsOf(rows).getView(2, null, rows).findViewById(R.id.bt_send_pic).performClick();
        waitUntil(() -> praisesOf(second).size() == 1);
        JSONObject sent = praisesOf(second).get(0);
        assertEquals("haokaixinya", sent.getString("url"));
        assertEquals("好开心呀", sent.getString("text"));
        // The receiver is the class's teacher, not the sender.
        assertEquals(teacher, sent.getLongValue("recvUser"));
        waitUntil(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));

        // Pausing and resuming home reloads the sent list, which then holds the new praise with
        // the parent's name and text.
        home.pause().resume();
        waitUntil(() -> tab.praises.size() == 1);
        ListView sentList = tab.praiseListView.getRefreshableView();
        assertTrue(texts(rowsOf(sentList).getView(0, null, sentList)).containsAll(List.of("王妈妈", "好开心呀")));
    }

    @Test
    public void addedPictureIsUploadedAndSentAsPraise() throws Exception {
        setUpMediaStore();
        addGalleryImage("Camera", "kid.png");
        long klass = newClass("三班");
        signInParent("王妈妈", klass);
        PraiseTeacherFragment tab = openPraiseTab();

        tab.getView().findViewById(R.id.ll_add_pic).performClick();
        // The add button starts the picker for a result; its intent is replayed in a
        // PhotoPickerActivity started by hand.
        waitUntil(() -> shadowOf(home.get()).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(home.get()).getNextStartedActivityForResult();
        PhotoPickerActivity picker = start(PhotoPickerActivity.class, pick.intent);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) root.getChildAt(1)).performItemClick(null, 1, 1);
        root.getChildAt(0).performClick();
        Intent picked = shadowOf(picker).getResultIntent();

        // Handing the picker's result back to home starts the upload and then the praise send.
        shadowOf(home.get()).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        waitUntil(() -> praisesOf(klass).size() == 1 && tab.praises.size() == 1);
        JSONObject sent = praisesOf(klass).get(0);
        String url = sent.getString("url");
        // The upload lands under /files/praise/ on the backend, its stored bytes must equal PNG,
        // and the praise records a width of 4.
        assertTrue(url, url.startsWith("http://" + backend.hostPort() + "/files/praise/"));
        synchronized (backend.store()) {
            assertArrayEquals(PNG, backend.store().files.get(url.substring(url.indexOf("/files/") + 7)));
        }
        assertEquals(4, sent.getIntValue("width"));
    }

    @Test
    public void sentListPagesOnFromTheLastPraiseAndPullDownStartsOver() throws Exception {
        long klass = newClass("四班");
        long parent = signInParent("王妈妈", klass);
        synchronized (backend.store()) {
            // 25 praises are seeded straight into the store; the first page of 20 runs from 第24条
            // down to 第5条, newest seeded first.
            for (int i = 0; i < 25; i++) {
                JSONObject p = new JSONObject(true);
                long id = newSeedId();
                p.put("_id", id);
                p.put("url", "wanan");
                p.put("text", "第" + i + "条");
                p.put("createAt", System.currentTimeMillis());
                p.put("sendUser", parent);
                p.put("classId", klass);
                p.put("recvUser", teacher);
                p.put("width", 4);
                p.put("height", 4);
                backend.store().praises.put(id, p);
            }
        }
        PraiseTeacherFragment tab = openPraiseTab();
        waitUntil(() -> tab.praises.size() == 20);
        assertEquals("第5条", tab.praises.get(19).getText());

        // The listener is called directly instead of through a gesture: pull-up asks for the page
        // after the last praise, adding 第4条 to 第0条, and pull-down reloads the first 20.
        PraiseRefreshListener pull = new PraiseRefreshListener(tab);
        pull.onPullUpToRefresh(tab.praiseListView);
        waitUntil(() -> tab.praises.size() == 25);
        assertEquals("第4条", tab.praises.get(20).getText());
        assertEquals("第0条", tab.praises.get(24).getText());
        // The adapter must show all 25 rows, matching the praises list.
        assertEquals(25, rowsOf(tab.praiseListView.getRefreshableView()).getCount());

        pull.onPullDownToRefresh(tab.praiseListView);
        waitUntil(() -> tab.praises.size() == 20);
        assertEquals("第24条", tab.praises.get(0).getText());
    }
}
