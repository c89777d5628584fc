/*
 * Drives the complaint screens end to end. Each test signs in, seeds complaints and comments by
 * running the app's own requests synchronously, opens the list or detail activity, taps its views,
 * and then checks both the screen and the backend store. The helpers at the bottom build the
 * intents for the complaint list or for one complaint's detail, and they read the store under its
 * lock so that lookups and counts see what the request threads wrote. Tests that sign in a second
 * user depend on the first user's posts staying in the store.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.request.ComplainingCommentRequest;
import com.ralvevan.android.hzbjz.request.ComplainingDeleteRequest;
import com.ralvevan.android.hzbjz.request.ComplainingProtocol;
import com.ralvevan.android.hzbjz.ui.fragment.ComplainListFragment;
import com.ralvevan.android.hzbjz.util.UnreadManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ComplainTest extends EgjTestCase {

    @Test
    public void listShowsNewestPageAndPagesBack() throws Exception {
        signIn("Eva", 1);
        // The loop runs 0 through 20 inclusive, which makes 21 posts, one more than the 20 rows
        // the first page is expected to hold. Paging back must therefore bring the oldest post,
        // "page 0", in as the 21st row, at position 20.
        for (int i = 0; i <= 20; i++) {
            post("page " + i);
        }
        ContainerActivity a = openList();
        PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.complain_list);
        // The list is newest first, so row 0 must hold the last post, "page 20".
        waitUntil(() -> items(list).getCount() == 20 && texts(row(list, 0)).contains("page 20"));
        waitForBackgroundWork(); // the stored list can show these before the first page's request ends
        ((ComplainListFragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_container)).onPullUpToRefresh(list);
        waitUntil(() -> items(list).getCount() > 20);
        assertTrue(texts(row(list, 20)).contains("page 0"));

        header(list, R.string.complain_new_button).performClick();
        assertEquals(NewComplainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        row(list, 0).performClick();
        Intent detail = nextStarted(a);
        assertEquals(ComplainingCommentActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the tapped complaint's store id under this extra key, which is
        // the same key openDetail sets.
        assertEquals(complaint("page 20").getLongValue("_id"), detail.getLongExtra("hzbjz.activity.extra.complaining-id", 0));
    }

    @Test
    public void newComplaintNeedsTextAndThenShowsInList() throws Exception {
        long eva = signIn("Eva", 1);
        ContainerActivity a = openList();
        PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.complain_list);
        waitForBackgroundWork(); // the first page, if answered after the new one is posted, replaces the list
        header(list, R.string.complain_new_button).performClick();
        NewComplainActivity editor = start(NewComplainActivity.class, nextStarted(a));
        // Tapping the title's right action while the editor is empty is refused with this toast,
        // and the editor stays open.
        tapTitleRight(editor);
        assertEquals("Message and images should not be empty both", ShadowToast.getTextOfLatestToast());

        // newMobile() adds a fresh suffix, so complaint(text), which returns the last match, finds
        // this post.
        String text = "posted " + newMobile();
        ((EditText) editor.findViewById(R.id.complain_editor)).setText(text);
        // The counter shows the typed length over the limit. For example, a 17-character text
        // under a limit L reads "17/L".
        assertEquals(text.length() + "/" + NewComplainActivity.textMaxLength, editor.textCounter.getText().toString());
        tapTitleRight(editor);
        waitUntil(editor::isFinishing);
        // The store records the signed-in user as the author.
        assertEquals(eva, complaint(text).getLongValue("user"));
        waitUntil(() -> items(list).getCount() > 0 && texts(row(list, 0)).contains(text));
    }

    @Test
    public void detailListsPostsAndDeletesCommentsAndAuthorDeletesComplaint() throws Exception {
        signIn("Eva", 1);
        long id = post("detail me");
        // One comment is seeded before the screen opens, so the first load shows exactly one row.
        new ComplainingCommentRequest(id, "first", null).executeSync();
        ComplainingCommentActivity d = openDetail(id);
        PullToRefreshListView list = (PullToRefreshListView) d.findViewById(R.id.comment_list);
        waitUntil(() -> items(list).getCount() == 1);
        // Comment rows show the fixed label "某老师" before the text instead of the commenter's name.
        assertEquals("某老师: first", texts(row(list, 0)).get(0));
        // The complaint card above the comments shows the complaint's text and its comment count
        // of 1.
        assertTrue(texts(d.complainItemView).containsAll(List.of("detail me", "1")));

        ((EditText) d.findViewById(R.id.editor_send_input)).setText("second");
        d.findViewById(R.id.editor_send_button).performClick();
        waitUntil(() -> items(list).getCount() == 2);
        assertEquals("某老师: second", texts(row(list, 1)).get(0));
        // Sending a comment updates the card's count on screen as well as the count in the store.
        assertEquals("2", text(d.complainItemView, R.id.complain_item_comment_count));
        assertEquals(2, comments(id));

        // Tapping one's own comment opens a chooser, and option 0 deletes it. The list, the store
        // and the card count then all drop back to one.
        row(list, 1).performClick();
        chooseInList(0);
        waitUntil(() -> items(list).getCount() == 1);
        assertEquals(1, comments(id));
        assertEquals("1", text(d.complainItemView, R.id.complain_item_comment_count));

        // For the author, the title's right action deletes the whole complaint: the screen
        // finishes and the store drops the entry.
        tapTitleRight(d);
        waitUntil(d::isFinishing);
        assertNull(backend.store().complainings.get(id));
    }

    @Test
    public void othersCannotDeleteTheComplaintOrItsComments() throws Exception {
        signIn("Eva", 1);
        long id = post("not yours");
        new ComplainingCommentRequest(id, "mine", null).executeSync();
        // Bob signs in after Eva's comment exists, so both the complaint and its comment belong to
        // someone else.
        signIn("Bob", 1);
        ComplainingCommentActivity d = openDetail(id);
        PullToRefreshListView list = (PullToRefreshListView) d.findViewById(R.id.comment_list);
        waitUntil(() -> items(list).getCount() == 1);
        // No delete label appears in Bob's title bar.
        assertFalse(texts(d.findViewById(R.id.title_bar)).contains(d.getString(R.string.common_delete)));
        row(list, 0).performClick();
        // Tapping another user's comment opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        tapTitleRight(d);
        // This gives any delete request time to run before the test checks that the screen and the
        // comment are both unchanged.
        runFor(300);
        assertFalse(d.isFinishing());
        assertEquals(1, comments(id));
    }

    @Test
    public void commentOnVanishedComplaintShowsNotFoundAndKeepsTheText() throws Exception {
        signIn("Eva", 1);
        long id = post("soon gone");
        new ComplainingCommentRequest(id, "first", null).executeSync();
        ComplainingCommentActivity d = openDetail(id);
        waitUntil(() -> items((PullToRefreshListView) d.findViewById(R.id.comment_list)).getCount() == 1);
        // The complaint is deleted behind the open screen, so the next comment targets an id that
        // no longer exists.
        new ComplainingDeleteRequest(id, null).executeSync();
        ((EditText) d.findViewById(R.id.editor_send_input)).setText("too late");
        d.findViewById(R.id.editor_send_button).performClick();
        // sendTask is cleared once the send has ended, and only then does the error dialog with
        // the server's message appear.
        waitUntil(() -> d.sendTask == null);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("对象不存在", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The typed text stays in the editor after the failure, so it can be sent again.
        assertEquals("too late", d.editor.getEditText());
    }

    @Test
    public void cardLovesAndSharesAndTheAuthorSeesTheActivity() throws Exception {
        // Eva's mobile is kept so the test can sign back in as her at the end.
        String evaMobile = newMobile();
        backend.createUser(evaMobile, "secret1", "Eva", 1);
        signInAs(evaMobile);
        String text = "love me " + newMobile();
        post(text);
        long bob = signIn("Bob", 1);
        ActivityController<ContainerActivity> bobs = Robolectric.buildActivity(ContainerActivity.class, listIntent()).setup();
        ContainerActivity a = bobs.get();
        PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.complain_list);
        waitUntil(() -> items(list).getCount() > 0 && texts(row(list, 0)).contains(text));
        View card = row(list, 0);
        card.findViewById(R.id.complain_item_love).performClick();
        // The first tap adds Bob's id to the complaint's loves. The second tap removes it again,
        // and the count returns to "0".
        waitUntil(() -> complaint(text).getJSONArray("loves").contains(bob));
        waitUntil(() -> text(card, R.id.complain_item_love_count).equals("1"));
        card.findViewById(R.id.complain_item_love).performClick();
        waitUntil(() -> complaint(text).getJSONArray("loves").isEmpty());
        waitUntil(() -> text(card, R.id.complain_item_love_count).equals("0"));

        // Sharing prepares WeChat content made of a fixed prefix plus the complaint text, with a
        // link to the gossip page for this complaint.
        card.findViewById(R.id.complain_item_share).performClick();
        UMSocialService share = UMSocialService.getLastShare();
        assertEquals("匿名爆料：" + text, share.getShareContent(SHARE_MEDIA.WEIXIN).getShareContent());
        assertTrue(share.getShareContent(SHARE_MEDIA.WEIXIN).getTargetUrl().contains("/m/gossip?gid="));

        bobs.pause().stop().destroy(); // leaving Bob's account closes his screens
        signInAs(evaMobile);
        // The unread refresh is forced while signed in as Eva, and Bob's love should count as
        // exactly one activity.
        UnreadManager.getInstance().doUpdate();
        waitUntil(() -> UnreadManager.getInstance().getComplainingActivityCount() == 1);
        ContainerActivity mine = openList();
        PullToRefreshListView myList = (PullToRefreshListView) mine.findViewById(R.id.complain_list);
        // Passing textId 0 selects the header that holds the activity view, and it is shown only
        // once an unread count exists.
        View header = header(myList, 0).findViewById(R.id.complaining_activity_view);
        waitUntil(() -> header.getVisibility() == View.VISIBLE);
        assertEquals(List.of("新消息(1)"), texts(header));
        header.performClick();
        Intent feed = nextStarted(mine);
        assertEquals(ActivityActivity.class.getName(), feed.getComponent().getClassName());
        // The feed opens with type 2, the value expected for complaint activity.
        assertEquals(2, feed.getIntExtra("hzbjz.activity.extra.type", 0));
    }

    // ---- helpers

    static Intent listIntent() {
        // Extra value 3 is what makes ContainerActivity host the complaint list these tests read
        // through R.id.complain_list.
        return new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class).putExtra("FragmentInContainer", 3);
    }

    static ContainerActivity openList() {
        return start(ContainerActivity.class, listIntent());
    }

    static ComplainingCommentActivity openDetail(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplainingCommentActivity.class);
        return start(ComplainingCommentActivity.class, intent.putExtra("hzbjz.activity.extra.complaining-id", id));
    }

    /** Posts a complaint through the app's request; returns its id. */
    long post(String text) {
        // The request runs on the calling thread. The id is then looked up by text, since the call
        // itself returns nothing here.
        new ComplainingProtocol(text, null).executeSync();
        return complaint(text).getLongValue("_id");
    }

    /**
     * Returns the last complaint, in store iteration order, whose text matches, or null when none
     * does.
     */
    JSONObject complaint(String text) {
        synchronized (backend.store()) {
            return backend.store().complainings.values().stream().filter(c -> text.equals(c.getString("text")))
                    .reduce((x, y) -> y).orElse(null);
        }
    }

    /**
     * Counts the comments in the store whose complainingId equals the given id. This is zero for
     * an unknown id.
     */
    long comments(long id) {
        synchronized (backend.store()) {
            return backend.store().complainingComments.values().stream()
                    .filter(c -> c.getLongValue("complainingId") == id).count();
        }
    }

    /** The list header holding the given text, or holding the complaint activity view (textId 0). */
    static View header(PullToRefreshListView list, int textId) {
        // The refreshable ListView wraps its adapter with headers, and the headers occupy the
        // first positions.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getRefreshableView().getAdapter();
        for (int i = 0; i < adapter.getHeadersCount(); i++) {
            // Each header is built fresh by position, with no view passed in for reuse.
            View view = adapter.getView(i, null, list.getRefreshableView());
            // textId 0 acts as a flag for the activity header, because resource ids are never 0.
            // Any other value matches a header by its visible string.
            if (textId == 0 ? view.findViewById(R.id.complaining_activity_view) != null
                    : texts(view).contains(list.getResources().getString(textId))) {
                return view;
            }
        }
        // The test fails here if no header matches.
        throw new AssertionError("no such header");
    }
}
