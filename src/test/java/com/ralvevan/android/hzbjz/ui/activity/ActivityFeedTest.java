/*
 * Tests the activity feed, the list of events on a user's posts. The tests post from a parent
 * account through the API and then sign in as the teacher. Opening the home header clears the
 * count, so only events after that are counted next time. Comment activities open the message's
 * comments, and complaint activities open the complaint's comments.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvevan.android.hzbjz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ActivityFeedTest extends MessageTestCase {

    /**
     * The adapter count includes the pull-to-refresh list's header and footer views; subtracting
     * them leaves only data rows.
     */
    private static int rows(ActivityActivity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.activity_list)).getRefreshableView();
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void messageActivitiesOpenFromFeedHeaderPageAndOpenTheirMessage() throws Exception {
        seedClass();
        long id = postMessage(teacher, 4, "今天的午饭");
        api(parent, "POST", "s/message/" + id + "/love");
        // One like plus 21 comments makes 22 activities. That is more than the first page of 20,
        // so 2 are left for the pull-up.
        for (int i = 1; i <= 21; i++) {
            api(parent, "POST", "s/message/" + id + "/comment", "text", "评论" + i);
        }
        signInAs(teacherMobile);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        View header = controller.get().findViewById(R.id.message_activity_view);
        waitUntil(() -> header.getVisibility() == View.VISIBLE);
        // 1 like + 21 comments = 22.
        assertEquals("22条新通知", ((TextView) header.findViewById(R.id.new_message_count)).getText().toString());
        header.performClick();
        Intent intent = nextStarted(controller.get());
        // Type 1 selects activities on messages, and type 2 (below) selects those on complaints.
        assertEquals(1, intent.getIntExtra("hzbjz.activity.extra.type", 0));

        ActivityActivity screen = start(ActivityActivity.class, intent);
        waitUntil(() -> rows(screen) == 20);
        View root = screen.getWindow().getDecorView();
        // findViewById returns the first matching view in the list, the newest activity.
        assertEquals("评论21", ((TextView) screen.findViewById(R.id.activity_text)).getText().toString());
        // Called directly with no view, to load the next page as a pull-up would.
        screen.onPullUpToRefresh(null);
        waitUntil(() -> rows(screen) == 22);
        // The row is the newest comment; tapping it opens that message's comments.
        clickRow(textView(root, "评论21"));
        Intent comments = nextStarted(screen);
        assertEquals(MessageCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(id, comments.getLongExtra("hzbjz.activity.extra.message-id", 0));

        api(parent, "POST", "s/message/" + id + "/comment", "text", "再评论");
        // Pausing and resuming refetches the count. Only the comment posted after the feed was
        // opened is new, so the count reads 1.
        controller.pause().resume();
        waitUntil(() -> "1条新通知".equals(((TextView) header.findViewById(R.id.new_message_count)).getText().toString()));
    }

    @Test
    public void complaintActivitiesOpenTheirComplaint() throws Exception {
        seedClass();
        // The complaint is the teacher's own, so the parent's comment on it becomes an activity
        // for the teacher.
        long complaint = ((JSONObject) api(teacher, "POST", "s/complaining", "text", "食堂太吵")).getLongValue("_id");
        api(parent, "POST", "s/complaining/" + complaint + "/comment", "text", "同意");
        signInAs(teacherMobile);
        ActivityActivity screen = start(ActivityActivity.class, new Intent().putExtra("hzbjz.activity.extra.type", 2));
        View root = screen.getWindow().getDecorView();
        waitUntil(() -> textView(root, "同意") != null);
        clickRow(textView(root, "同意"));
        Intent intent = nextStarted(screen);
        assertEquals(ComplainingCommentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(complaint, intent.getLongExtra("hzbjz.activity.extra.complaining-id", 0));
    }
}
