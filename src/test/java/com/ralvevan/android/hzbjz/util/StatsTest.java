/*
 * Checks the usage counters that StatsManager keeps in statsJson, keyed by day as yyyyMMdd and
 * then by user id. Also checks the stats posts the app makes for shares and invites. The first
 * test counts button clicks, moves the counters to a past day and waits until they are posted and
 * then dropped after the app returns to the foreground. The second shares a feed message and an
 * invite, then looks for the matching posts. posted and shared search the backend's recorded stats
 * under the store's lock.
 */
package com.ralvevan.android.hzbjz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Message;
import com.ralvevan.android.hzbjz.service.init.PushManager;
import com.ralvevan.android.hzbjz.ui.activity.AreaCTestCase;
import com.ralvevan.android.hzbjz.ui.activity.HomeActivity;
import com.ralvevan.android.hzbjz.ui.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class StatsTest extends AreaCTestCase {

    /** The stand-in's record of the user's post to the path with the param value, or null. */
    private JSONObject posted(long user, String path, String param, String value) {
        synchronized (backend.store()) {
            for (JSONObject stat : backend.store().stats) {
                @SuppressWarnings("unchecked")
                List<String> values = ((Map<String, List<String>>) stat.get("params")).get(param);
                // params maps each parameter name to its values; a stat matches when user and path
                // match and the named parameter holds the value.
                if (stat.getLongValue("user") == user && path.equals(stat.getString("path"))
                        && values != null && values.contains(value)) {
                    return stat;
                }
            }
        }
        return null;
    }

    @Test
    public void countersAreKeptPerDayAndAccountAndFinishedDaysUploadOnReturnToForeground() throws Exception {
        Peer teacher = new Peer("王老师", 0);
        Peer parent = new Peer("李妈妈", 1);
        backend.addKid(parent.id, "小李", backend.createClass(teacher.id, "一班", "实验小学", "110101"));
        signInAs(parent.mobile);
        HomeActivity home = start(HomeActivity.class, new Intent());
        // Two clicks on the composer make publishButton 2 under message, and starting HomeActivity
        // counts as one launch.
        home.findViewById(R.id.home_composer).performClick();
        home.findViewById(R.id.home_composer).performClick();

        StatsManager stats = StatsManager.getInstance();
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        org.json.JSONObject mine = stats.statsJson.getJSONObject(today).getJSONObject(String.valueOf(parent.id));
        assertEquals(2, mine.getJSONObject("message").getInt("publishButton"));
        assertEquals(1, mine.getInt("launchTimes"));
        assertFalse(mine.has("gossip")); // parents have no gossip counters

        // the day is over: its counters wait for the next return to the foreground
        stats.statsJson.getJSONObject(today).remove(String.valueOf(parent.id));
        // Moving the counters from today to an earlier day key makes them a finished day; starting
        // SettingActivity then brings the app back to the foreground.
        stats.statsJson.put("20200101", new org.json.JSONObject().put(String.valueOf(parent.id), mine));
        start(SettingActivity.class, new Intent());
        waitUntil(() -> posted(parent.id, "s/stat", "date", "20200101") != null);
        @SuppressWarnings("unchecked")
        Map<String, List<String>> params = (Map<String, List<String>>) posted(parent.id, "s/stat", "date", "20200101").get("params");
        // The data parameter carries the day's counters as JSON and token carries the push
        // registration id; once posted, the day is removed from statsJson.
        assertEquals(mine.toString(), new org.json.JSONObject(params.get("data").get(0)).toString());
        assertEquals(List.of(PushManager.registrationId), params.get("token"));
        waitUntil(() -> !stats.statsJson.has("20200101"));
    }

    @Test
    public void successfulSharesAndInvitesArePostedAsStats() throws Exception {
        Peer teacher = new Peer("王老师", 0);
        long cid = backend.createClass(teacher.id, "一班", "实验小学", "110101");
        Peer parent = new Peer("李妈妈", 1);
        backend.addKid(parent.id, "小李", cid);
        teacher.post(cid, "明天春游");
        signInAs(parent.mobile);
        HomeActivity home = start(HomeActivity.class, new Intent());
        ListView trend = ((PullToRefreshListView) home.findViewById(R.id.trend_list)).getRefreshableView();
        // Waits until the feed holds a Message row, so its share button exists.
        waitUntil(() -> firstMessage(trend) >= 0);
        trend.getAdapter().getView(firstMessage(trend), null, trend).findViewById(R.id.op_share).performClick();
        pickFirstPlatform();
        waitUntil(() -> shared(parent.id));

        ((android.widget.TabHost) home.findViewById(R.id.home_bottom_tab)).setCurrentTabByTag("tab.me");
        // The Me tab's views exist only after the tab has been switched to and built.
        waitUntil(() -> home.findViewById(R.id.me_invite_family) != null);
        home.findViewById(R.id.me_invite_family).performClick();
        pickFirstPlatform();
        // The invite is posted to s/stat/invite with type 5.
        waitUntil(() -> posted(parent.id, "s/stat/invite", "type", "5") != null);
        assertNotNull(posted(parent.id, "s/stat/invite", "type", "5"));
    }

    private static int firstMessage(ListView list) {
        // Returns the adapter position of the first Message item, or -1 while none is loaded.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Message) {
                return i;
            }
        }
        return -1;
    }

    /** Picks the first platform of the share panel that is showing. */
    private static void pickFirstPlatform() {
        // Clicks position 0 of the latest AlertDialog's list, passing a newly made row view as the
        // clicked view.
        ListView platforms = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        platforms.performItemClick(platforms.getAdapter().getView(0, null, platforms), 0, 0);
    }

    private boolean shared(long user) {
        synchronized (backend.store()) {
            return backend.store().stats.stream().anyMatch(s -> s.getLongValue("user") == user
                    && "s/stat/share".equals(s.getString("path")));
        }
    }
}
