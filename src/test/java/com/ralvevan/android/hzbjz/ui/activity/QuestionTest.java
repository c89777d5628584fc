package com.ralvevan.android.hzbjz.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import android.view.MotionEvent;

import com.alibaba.fastjson.JSONObject;
import com.ralvevan.android.hzbjz.AppTestCase;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Question;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.request.SignRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Questions;

public class QuestionTest extends AppTestCase {

    private static final String TYPE = "hzbjz.activity.extra.type", QID = "hzbjz.activity.extra.question-id",
            UID = "hzbjz.activity.extra.user-id";

    private static View row(PullToRefreshListActivity<?> a, int i) {
        return a.adapter.getView(i, null, a.listView.getRefreshableView());
    }

    private static List<Long> ids(PullToRefreshListActivity<?> a) {
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < a.adapter.getCount(); i++) out.add(((Question) a.adapter.getItem(i))._id);
        return out;
    }

    private static String screen(Activity a) {
        return texts(a.getWindow().getDecorView()).toString();
    }

    /** Opens the question from the new-questions list, as a user reaches it. */
    private static QuestionDetailActivity openDetail(long qid) throws Exception {
        QuestionsActivity list = start(QuestionsActivity.class, new Intent().putExtra(TYPE, QuestionsActivity.TYPE_NEW));
        waitUntil(() -> ids(list).contains(qid));
        row(list, ids(list).indexOf(qid)).performClick();
        return start(QuestionDetailActivity.class, nextStarted(list));
    }

    private static void tapTitleRight(Activity a) throws Exception {
        View bar = a.findViewById(R.id.title_bar);
        waitUntil(() -> bar.getWidth() > 0);
        float x = bar.getWidth() - 2, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private JSONObject stored(Map<Long, JSONObject> coll, long id) {
        synchronized (backend.store()) { return (JSONObject) coll.get(id).clone(); }
    }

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
        waitUntil(() -> a.adapter.getCount() == 20);
        assertEquals(q[24], (long) ids(a).get(0));
        assertTrue(screen(a).contains("最新问题"));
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
        assertEquals(View.GONE, d.findViewById(R.id.start_answer).getVisibility());
        View answer = row(d, 0);
        assertTrue(texts(answer).containsAll(List.of("王老师", "多带孩子运动")));
        answer.findViewById(R.id.accept_answer).performClick();
        waitUntil(() -> stored(backend.store().questions, qid).getLongValue("bestAnswerer") == teacher);
        assertEquals(110, stored(backend.store().users, teacher).getIntValue("coin"));
        runFor(100);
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
        assertEquals(teacher, toThread.getLongExtra(UID, 0));
        QuestionFeedActivity t = start(QuestionFeedActivity.class, toThread);
        waitUntil(() -> t.adapter.getCount() == 1);
        t.feedInput.setText("  ");
        t.findViewById(R.id.send_feed).performClick();
        assertTrue(t.feedInput.getError() != null);
        t.feedInput.setText("每天睡前读绘本");
        t.findViewById(R.id.send_feed).performClick();
        waitUntil(() -> t.adapter.getCount() == 2);
        assertTrue(texts(row(t, 1)).toString().contains("每天睡前读绘本"));
        assertEquals(List.of(0), feedTypes(qid));

        QuestionFeedActivity again = start(QuestionFeedActivity.class, toThread);
        waitUntil(() -> again.adapter.getCount() == 2);
        tapTitleRight(again);
        waitUntil(() -> feedTypes(qid).size() == 2);
        assertEquals(List.of(0, 2), feedTypes(qid));

        signInAs(askerMobile);
        QuestionDetailActivity d2 = openDetail(qid);
        waitUntil(() -> d2.adapter.getCount() == 1);
        row(d2, 0).performClick();
        Intent toAskerThread = nextStarted(d2);
        assertEquals(teacher, toAskerThread.getLongExtra(UID, 0));
        QuestionFeedActivity a = start(QuestionFeedActivity.class, toAskerThread);
        waitUntil(() -> a.adapter.getCount() == 3);
        assertTrue(screen(a).contains(a.getString(R.string.question_feed_ask_for_accept_text)));
        a.feedInput.setText("有推荐的书吗");
        a.findViewById(R.id.send_feed).performClick();
        waitUntil(() -> a.adapter.getCount() == 4);
        tapTitleRight(a);
        waitUntil(() -> a.adapter.getCount() == 5);
        assertEquals(List.of(0, 2, 1, 3), feedTypes(qid));
        assertEquals(teacher, stored(backend.store().questions, qid).getLongValue("bestAnswerer"));
        assertEquals(120, stored(backend.store().users, teacher).getIntValue("coin"));
        assertTrue(texts(row(a, 4)).toString().contains("+20好评值!"));
    }

    private static void signInAs(String mobile) throws Exception {
        boolean[] done = {false};
        SignRequest.newSignInRequest(mobile, "secret1", new ValueListener<org.json.JSONObject>() {
            @Override
            public void onSuccess(org.json.JSONObject result) {
                done[0] = true;
            }

            @Override
            public void onFailure(int code, ApiException e, String msg) {
                throw new AssertionError("sign-in failed: " + code);
            }

            @Override
            public void onCancelled() {
            }
        }).execute();
        waitUntil(() -> done[0]);
    }
}
