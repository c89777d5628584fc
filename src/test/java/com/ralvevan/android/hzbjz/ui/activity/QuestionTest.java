/*
 * Exercises the question-and-answer screens against the backend. Covered are the new and
 * high-reward lists, the per-answerer thread where answers, follow-ups and acceptance requests are
 * exchanged, accepting an answer with its coin transfer, publishing a question with a reward, the
 * user's own question lists, and the school ranking on a profile. Helpers read the list adapters
 * directly: row builds a row view, ids collects question ids in adapter order, and screen flattens
 * every visible text. Backend records are read only under the store's monitor. Tests switch
 * between asker and teacher accounts and reach each screen through the intent the previous screen
 * recorded.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralvevan.android.hzbjz.AppTestCase;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.dao.IdDao;
import com.ralvevan.android.hzbjz.entity.Question;
import com.ralvevan.android.hzbjz.entity.QuestionIdMyAsked;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.Questions;

public class QuestionTest extends AppTestCase {

    /**
     * Extra keys the question activities read, for the list type, the question id and the user id.
     */
    private static final String TYPE = "hzbjz.activity.extra.type", QID = "hzbjz.activity.extra.question-id",
            UID = "hzbjz.activity.extra.user-id";

    /**
     * A null convertView makes the adapter build a fresh row on every call. A row taken before a
     * data change does not show it, which is why the accept test fetches the row again.
     */
    private static View row(PullToRefreshListActivity<?> a, int i) {
        return a.adapter.getView(i, null, a.listView.getRefreshableView());
    }

    private static List<Long> ids(PullToRefreshListActivity<?> a) {
        List<Long> out = new ArrayList<>();
        // Casts each item to Question, so it only works on lists of questions.
        for (int i = 0; i < a.adapter.getCount(); i++) out.add(((Question) a.adapter.getItem(i))._id);
        return out;
    }

    private static String screen(Activity a) {
        return texts(a.getWindow().getDecorView()).toString();
    }

    /** Opens the question from the new-questions list, as a user reaches it. */
    private static QuestionDetailActivity openDetail(long qid) throws Exception {
        // Waits for the question to appear in the loaded new list. A question that is not on the
        // first page would never appear, and the wait would time out.
        QuestionsActivity list = start(QuestionsActivity.class, new Intent().putExtra(TYPE, QuestionsActivity.TYPE_NEW));
        waitUntil(() -> ids(list).contains(qid));
        row(list, ids(list).indexOf(qid)).performClick();
        return start(QuestionDetailActivity.class, nextStarted(list));
    }

    private JSONObject stored(Map<Long, JSONObject> coll, long id) {
        // Cloning under the lock gives a copy to assert on after the lock is released.
        synchronized (backend.store()) { return (JSONObject) coll.get(id).clone(); }
    }

    /**
     * Collects feed types for one question in the store's iteration order. Tests compare the
     * result to ordered lists such as [0, 2, 1, 3], so that order is part of the check.
     */
    private List<Integer> feedTypes(long qid) {
        synchronized (backend.store()) {
            List<Integer> out = new ArrayList<>();
            for (JSONObject f : backend.store().questionFeeds.values()) {
                if (f.getLongValue("questionId") == qid) out.add(f.getIntValue("type"));
            }
            return out;
        }
    }

    @Test
    public void newQuestionsPageBackwardAndOpenDetail() throws Exception {
        long asker = signIn("家长甲", 1);
        long[] q = new long[25];
        for (int i = 0; i < q.length; i++) q[i] = Questions.ask(backend, asker, "问题" + i, 5);
        QuestionsActivity a = start(QuestionsActivity.class, new Intent().putExtra(TYPE, QuestionsActivity.TYPE_NEW));
        // 25 questions with the same reward: the first page holds 20, newest first, so row 0 is
        // q[24].
        waitUntil(() -> a.adapter.getCount() == 20);
        assertEquals(q[24], (long) ids(a).get(0));
        assertTrue(screen(a).contains("最新问题"));
        // Pulling up appends older questions. Row 20 is q[4] and the last row, 24, is q[0].
        a.onPullUpToRefresh(a.listView);
        waitUntil(() -> a.adapter.getCount() > 20);
        assertEquals(q[4], (long) ids(a).get(20));
        assertEquals(q[0], (long) ids(a).get(24));
        View first = row(a, 0);
        assertTrue(texts(first).toString().contains("问题24"));
        first.performClick();
        Intent next = nextStarted(a);
        assertEquals(QuestionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(q[24], next.getLongExtra(QID, 0));

        long rich = Questions.ask(backend, asker, "高悬赏", 30);
        // A 30-coin question heads the high-reward list. None of the 25 five-coin questions appear
        // there, which the disjoint check confirms.
        QuestionsActivity e = start(QuestionsActivity.class, new Intent().putExtra(TYPE, QuestionsActivity.TYPE_EXPENSIVE));
        waitUntil(() -> e.adapter.getCount() > 0);
        assertEquals(rich, (long) ids(e).get(0));
        assertTrue(Collections.disjoint(ids(e), ids(a)));
        assertTrue(screen(e).contains("高悬赏问题"));
    }

    @Test
    public void askerSeesAnswerersInDetailAndAcceptsOne() throws Exception {
        long teacher = backend.createUser(newMobile(), "secret1", "王老师", 0);
        long asker = signIn("家长乙", 1);
        long qid = Questions.ask(backend, asker, "孩子挑食怎么办", 10);
        Questions.answer(backend, qid, teacher, "多带孩子运动");
        QuestionDetailActivity d = openDetail(qid);
        waitUntil(() -> d.adapter.getCount() == 1);
        assertTrue(screen(d).contains("1人回答"));
        // The asker cannot answer their own question, so the answer button is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.start_answer).getVisibility());
        View answer = row(d, 0);
        assertTrue(texts(answer).containsAll(List.of("王老师", "多带孩子运动")));
        waitForBackgroundWork(); // a second load of the question, still on its way, would store it unaccepted
        answer.findViewById(R.id.accept_answer).performClick();
        // Waits for both the stored best answerer and the closed progress dialog, so the list has
        // redrawn after the accept.
        waitUntil(() -> stored(backend.store().questions, qid).getLongValue("bestAnswerer") == teacher
                && !d.isProgressDialogShowing());
        // The teacher gets the 10-coin reward: 110 here, and 120 after the 20-coin question in the
        // next test.
        assertEquals(110, stored(backend.store().users, teacher).getIntValue("coin"));
        answer = row(d, 0);
        assertEquals(View.VISIBLE, answer.findViewById(R.id.question_accept_flag).getVisibility());
        assertEquals(View.GONE, answer.findViewById(R.id.question_op_panel).getVisibility());
    }

    @Test
    public void teacherAnswersInThreadAsksForAcceptanceAndAskerAccepts() throws Exception {
        String askerMobile = newMobile();
        long asker = backend.createUser(askerMobile, "secret1", "家长丙", 1);
        long qid = Questions.ask(backend, asker, "怎样培养阅读习惯", 20);
        long teacher = signIn("李老师", 0);
        QuestionDetailActivity d = openDetail(qid);
        d.findViewById(R.id.start_answer).performClick();
        Intent toThread = nextStarted(d);
        // The thread opens for the signed-in teacher's own id.
        assertEquals(teacher, toThread.getLongExtra(UID, 0));
        QuestionFeedActivity t = start(QuestionFeedActivity.class, toThread);
        waitUntil(() -> t.adapter.getCount() == 1);
        // Whitespace-only input sets an error on the field and sends nothing, so the thread stays
        // at one row.
        t.feedInput.setText("  ");
        t.findViewById(R.id.send_feed).performClick();
        assertTrue(t.feedInput.getError() != null);
        t.feedInput.setText("每天睡前读绘本");
        t.findViewById(R.id.send_feed).performClick();
        waitUntil(() -> t.adapter.getCount() == 2);
        assertTrue(texts(row(t, 1)).toString().contains("每天睡前读绘本"));
        // The answer is stored as a single feed of type 0.
        assertEquals(List.of(0), feedTypes(qid));

        QuestionDetailActivity later = openDetail(qid);
        waitUntil(() -> later.adapter.getCount() == 1);
        later.findViewById(R.id.start_answer).performClick();
        QuestionFeedActivity again = start(QuestionFeedActivity.class, nextStarted(later));
        waitUntil(() -> again.adapter.getCount() == 2);
        // With an answer already given, the thread's title bar offers to ask for acceptance.
        // Tapping it stores a type 2 feed after the type 0 answer.
        assertTrue(texts(again.findViewById(R.id.title_bar)).contains("请求采纳"));
        tapTitleRight(again);
        waitUntil(() -> feedTypes(qid).size() == 2);
        assertEquals(List.of(0, 2), feedTypes(qid));

        signInAs(askerMobile);
        QuestionDetailActivity d2 = openDetail(qid);
        waitUntil(() -> d2.adapter.getCount() == 1);
        // As the asker, tapping an answer row opens the thread with that answerer. The thread
        // shows three rows: the question, the answer and the acceptance request.
        row(d2, 0).performClick();
        Intent toAskerThread = nextStarted(d2);
        assertEquals(teacher, toAskerThread.getLongExtra(UID, 0));
        QuestionFeedActivity a = start(QuestionFeedActivity.class, toAskerThread);
        waitUntil(() -> a.adapter.getCount() == 3);
        assertTrue(screen(a).contains(a.getString(R.string.question_feed_ask_for_accept_text)));
        a.feedInput.setText("有推荐的书吗");
        a.findViewById(R.id.send_feed).performClick();
        waitUntil(() -> a.adapter.getCount() == 4);
        // After the asker's follow-up (type 1), the title bar offers acceptance. Accepting adds a
        // type 3 feed, a fifth row, and 20 coins for the teacher.
        assertTrue(texts(a.findViewById(R.id.title_bar)).contains("采纳"));
        tapTitleRight(a);
        waitUntil(() -> a.adapter.getCount() == 5);
        assertEquals(List.of(0, 2, 1, 3), feedTypes(qid));
        assertEquals(teacher, stored(backend.store().questions, qid).getLongValue("bestAnswerer"));
        assertEquals(120, stored(backend.store().users, teacher).getIntValue("coin"));
        assertTrue(texts(row(a, 4)).toString().contains("+20好评值!"));
    }

    @Test
    public void parentWithNoQuestionsPublishesOneFromTheBlankView() throws Exception {
        long parent = signIn("家长丁", 1);
        // Sets the balance directly in the store so the reward choices below can be tried against
        // 30 coins.
        synchronized (backend.store()) { backend.store().users.get(parent).put("coin", 30); }
        MyQuestionActivity mine = start(MyQuestionActivity.class, new Intent());
        View blank = mine.findViewById(R.id.view_blank_parent_question);
        waitUntil(() -> blank.getVisibility() == View.VISIBLE);
        blank.findViewById(R.id.ask_question).performClick();
        QuestionPublishActivity p = start(QuestionPublishActivity.class, nextStarted(mine));
        TextView balance = p.findViewById(R.id.user_coin);
        waitUntil(() -> balance.getText().toString().equals("30"));
        EditText text = p.findViewById(R.id.edit_question);
        tapTitleRight(p);
        // Publishing with empty text reports the error on the text field instead of sending.
        assertEquals(p.getString(R.string.question_empty_text_error), String.valueOf(text.getError()));
        text.setText("幼儿园午睡不睡怎么办");
        ((ViewGroup) p.findViewById(R.id.coin_line2)).getChildAt(1).performClick();
        assertEquals("50", ((TextView) p.findViewById(R.id.coin_value)).getText().toString());
        tapTitleRight(p);
        waitUntil(() -> p.getSupportFragmentManager().findFragmentByTag("hzb.dialog.alert") != null);
        DialogFragment error = (DialogFragment) p.getSupportFragmentManager().findFragmentByTag("hzb.dialog.alert");
        assertTrue(texts(error.getDialog().getWindow().getDecorView()).contains(p.getString(R.string.error_coin_not_enough)));
        error.dismiss();
        ViewGroup line1 = p.findViewById(R.id.coin_line1);
        // The fourth child of the first coin row selects 20. The question is stored with 20 coins,
        // and the balance drops from 30 to 10.
        line1.getChildAt(3).performClick();
        assertEquals("20", ((TextView) p.findViewById(R.id.coin_value)).getText().toString());
        tapTitleRight(p);
        waitUntil(p::isFinishing);
        assertEquals(10, stored(backend.store().users, parent).getIntValue("coin"));
        synchronized (backend.store()) {
            JSONObject q = backend.store().questions.values().stream().filter(x -> x.getLongValue("user") == parent)
                    .findFirst().get();
            assertEquals("幼儿园午睡不睡怎么办", q.getString("question"));
            assertEquals(20, q.getIntValue("coin"));
        }
    }

    @Test
    public void myQuestionsPageAndRefreshKeepsOnlyTheFirstPageCached() throws Exception {
        long parent = signIn("家长戊", 1);
        for (int i = 0; i < 22; i++) Questions.ask(backend, parent, "我的问题" + i, 0);
        MyQuestionActivity mine = start(MyQuestionActivity.class, new Intent());
        waitUntil(() -> mine.adapter.getCount() == 20);
        mine.onPullUpToRefresh(mine.listView);
        // 22 questions arrive as a page of 20 and a page of 2, and all 22 ids are kept locally.
        waitUntil(() -> mine.adapter.getCount() == 22);
        assertEquals(22, IdDao.getIds(QuestionIdMyAsked.class, 0, 100).size());
        long newest = Questions.ask(backend, parent, "新问题", 0);
        mine.onPullDownToRefresh(mine.listView);
        // Pull-down after a new question resets the list to one page of 20 with the newest on top.
        // The local id list then matches it exactly, so older cached pages are dropped.
        waitUntil(() -> ids(mine).get(0) == newest);
        assertEquals(20, mine.adapter.getCount());
        assertEquals(ids(mine), IdDao.getIds(QuestionIdMyAsked.class, 0, 100));
    }

    @Test
    public void teacherListsAnsweredAndAskedBackQuestions() throws Exception {
        long parent = backend.createUser(newMobile(), "secret1", "家长己", 1);
        long colleague = backend.createUser(newMobile(), "secret1", "钱老师", 0);
        long asked = Questions.ask(backend, parent, "追问的问题", 5), other = Questions.ask(backend, parent, "只回答的问题", 5);
        long teacher = signIn("赵老师", 0);
        UserAnsweredQuestionActivity mine = start(UserAnsweredQuestionActivity.class, new Intent().putExtra(UID, teacher));
        assertTrue(screen(mine).contains("我回答的问题"));
        View blank = mine.findViewById(R.id.view_blank_teacher_question);
        waitUntil(() -> blank.getVisibility() == View.VISIBLE);
        waitForBackgroundWork(); // the stored list shows the blank view before the first page's request ends
        blank.findViewById(R.id.answer_question).performClick();
        // The blank view's answer button opens the high-reward list.
        assertEquals(QuestionsActivity.TYPE_EXPENSIVE, nextStarted(mine).getIntExtra(TYPE, 0));

        Questions.answer(backend, asked, teacher, "答一");
        Questions.answer(backend, other, teacher, "答二");
        Questions.answer(backend, other, colleague, "答三");
        mine.onPullDownToRefresh(mine.listView);
        waitUntil(() -> mine.adapter.getCount() == 2);
        // The teacher answered both questions and lists them with the later-created one first. The
        // colleague, who answered only one, lists just that one.
        assertEquals(List.of(other, asked), ids(mine));
        assertEquals(View.GONE, blank.getVisibility());

        UserAnsweredQuestionActivity his = start(UserAnsweredQuestionActivity.class, new Intent().putExtra(UID, colleague));
        waitUntil(() -> his.adapter.getCount() == 1);
        assertEquals(List.of(other), ids(his));

        // A follow-up from the asker puts the question into the teacher's continued-asked list.
        // Its row opens the thread for the teacher's own id.
        Questions.askBack(backend, asked, teacher, "能详细说说吗");
        MyContinueAskedQuestionActivity continued = start(MyContinueAskedQuestionActivity.class, new Intent());
        waitUntil(() -> continued.adapter.getCount() == 1);
        assertEquals(List.of(asked), ids(continued));
        row(continued, 0).performClick();
        Intent next = nextStarted(continued);
        assertEquals(QuestionFeedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(teacher, next.getLongExtra(UID, 0));
    }

    @Test
    public void teacherSeesSchoolRankingOnOwnProfileAndOpensTheLeader() throws Exception {
        // A fresh mobile number makes the school name unique, so only these three teachers are
        // ranked.
        String school = "实验小学" + newMobile();
        long top = backend.createUser(newMobile(), "secret1", "孙老师", 0);
        long low = backend.createUser(newMobile(), "secret1", "周老师", 0);
        long me = signIn("吴老师", 0);
        // Coins 150, 120 and 90 put the leader first, the signed-in teacher second and the third
        // teacher last. With only three teachers, bars 4 and 5 stay hidden.
        int[] coins = {150, 120, 90};
        long[] teachers = {top, me, low};
        for (int i = 0; i < 3; i++) {
            backend.createClass(teachers[i], "一班", school, "110101");
            synchronized (backend.store()) { backend.store().users.get(teachers[i]).put("coin", coins[i]); }
        }
        ProfileActivity p = start(ProfileActivity.class, new Intent().putExtra(UID, me));
        View graph = p.findViewById(R.id.ranking_graph);
        waitUntil(() -> graph.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, graph.findViewById(R.id.ranking_bar_4).getVisibility());
        assertEquals(View.GONE, graph.findViewById(R.id.ranking_bar_5).getVisibility());
        View first = graph.findViewById(R.id.ranking_bar_1), mine = graph.findViewById(R.id.ranking_bar_2);
        assertTrue(texts(first).containsAll(List.of("孙老师", "150", "1")));
        assertEquals(View.VISIBLE, first.findViewById(R.id.user_cup).getVisibility());
        assertTrue(texts(mine).containsAll(List.of("吴老师", "120", "2")));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.user_medal).getVisibility());
        assertEquals("2", ((TextView) p.findViewById(R.id.ranking)).getText().toString());
        // The leader's icon opens that teacher's profile.
        first.findViewById(R.id.user_icon).performClick();
        Intent next = nextStarted(p);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(top, next.getLongExtra(UID, 0));
    }
}
