// Stand-in for the app's backend server: questions with coin rewards, answer threads (one per
// answerer; feeds: 0 answer, 1 ask, 2 ask-for-accept, 3 accepted) and best-answer coin moves.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

public final class Questions {

    static final int EXPENSIVE = 20;

    private Questions() { }

    /** Seeds a question by uid (coins not taken); returns its id. */
    public static long ask(Backend b, long uid, String text, int coin) {
        Store s = b.store();
        synchronized (s) {
            return s.add(s.questions, Store.obj("user", uid, "mediaType", 0, "question", text, "coin", coin,
                    "bestAnswerer", -1L, "answerers", new JSONArray())).getLongValue("_id");
        }
    }

    /** Seeds uid's answer to question qid. */
    public static void answer(Backend b, long qid, long uid, String text) {
        Store s = b.store();
        synchronized (s) { answer(s, s.get(s.questions, qid), uid, text); }
    }

    /** Seeds the asker's follow-up in answerer's thread of question qid. */
    public static void askBack(Backend b, long qid, long answerer, String text) {
        Store s = b.store();
        synchronized (s) {
            JSONObject q = s.get(s.questions, qid);
            feed(s, q, q.getLongValue("user"), answerer, 1, text, 0);
        }
    }

    private static JSONObject answer(Store s, JSONObject q, long uid, String text) {
        if (!answered(q, uid)) q.getJSONArray("answerers").add(uid);
        return feed(s, q, uid, uid, 0, text, 0);
    }

    private static List<JSONObject> thread(Store s, long qid, long answerer) {
        return s.questionFeeds.values().stream().filter(f -> f.getLongValue("questionId") == qid
                && f.getLongValue("answerer") == answerer).collect(Collectors.toList());
    }

    private static JSONObject feed(Store s, JSONObject q, long me, long answerer, int type, String content, int coin) {
        JSONObject f = s.add(s.questionFeeds, Store.obj("questionId", q.getLongValue("_id"), "user", me,
                "type", type, "content", content, "coin", coin, "answerer", answerer));
        long to = me == answerer ? q.getLongValue("user") : answerer;
        s.push(to, 4, s.users.get(me).getString("name") + ": " + content, s.now());
        return f;
    }

    private static void list(Backend b, String path, BiPredicate<Backend.Req, JSONObject> f) {
        b.on("GET", path, r -> Store.page(b.store().questions.values().stream().filter(q -> f.test(r, q)), r, 20, null, q -> q));
    }

    private static boolean answered(JSONObject q, long uid) { return Store.in(q.getJSONArray("answerers"), uid); }

    static void routes(Backend b) {
        Store s = b.store();
        // The app pages every dimension by `_id < until` and shows newest first, so "expensive" is a
        // filter (coin >= EXPENSIVE), not an order.
        b.on("GET", "s/questions", r -> {
            String dim = r.str("dimension", "new");
            Comparator<JSONObject> order = dim.equals("hot") ? Comparator.comparingInt((JSONObject q) -> -q.getJSONArray("answerers").size())
                    .thenComparing(q -> -q.getLongValue("_id")) : null;
            return Store.page(s.questions.values().stream().filter(q -> !dim.equals("expensive") || q.getIntValue("coin") >= EXPENSIVE),
                    r, 20, order, q -> q);
        });
        list(b, "s/me/asked/questions", (r, q) -> q.getLongValue("user") == r.me);
        list(b, "s/me/answered/questions", (r, q) -> answered(q, r.me));
        list(b, "s/user/{uid}/answered/questions", (r, q) -> answered(q, r.id("uid")));
        list(b, "s/me/continue/asking/questions", (r, q) -> thread(s, q.getLongValue("_id"), r.me).stream()
                .anyMatch(f -> f.getLongValue("user") == q.getLongValue("user")));
        b.on("GET", "s/question/{qid}/answers", r -> {
            JSONObject q = s.get(s.questions, r.id("qid"));
            long qid = q.getLongValue("_id"), since = r.lng("since", 0);
            s.see(r.me, "q" + qid);
            JSONArray answers = new JSONArray();
            for (long a : Store.ids(q.getJSONArray("answerers"))) {
                JSONObject first = thread(s, qid, a).stream().filter(f -> f.getIntValue("type") == 0).findFirst().orElse(null);
                if (first != null && first.getLongValue("createAt") > since) {
                    answers.add(Store.obj("_id", first.get("_id"), "questionId", qid, "user", a,
                            "createAt", first.get("createAt"), "firstFeed", first));
                }
            }
            answers.sort(Comparator.comparingLong(x -> ((JSONObject) x).getLongValue("createAt")));
            return Store.obj("question", q, "answers", answers.stream().limit(r.num("count", 20)).collect(Collectors.toCollection(JSONArray::new)));
        });
        b.on("GET", "s/question/{qid}/user/{uid}/answers", r -> {
            JSONObject q = s.get(s.questions, r.id("qid"));
            long uid = r.id("uid");
            if (uid == r.me || q.getLongValue("user") == r.me) s.see(r.me, "q" + q.getLongValue("_id"));
            return Store.obj("question", q, "feeds", Store.arr(thread(s, q.getLongValue("_id"), uid)));
        });
        b.on("POST", "s/question", r -> {
            int coin = r.num("coin", 0);
            JSONObject me = r.meDoc();
            if (coin < 0) throw Backend.fail(400, 8000);
            if (coin > me.getIntValue("coin")) throw Backend.fail(400, 8012);
            me.put("coin", me.getIntValue("coin") - coin);
            return s.add(s.questions, Store.obj("user", r.me, "mediaType", 0, "question", r.need("question"), "coin", coin,
                    "bestAnswerer", -1L, "answerers", new JSONArray()));
        });
        b.on("POST", "s/question/{qid}/answer", r -> {
            JSONObject q = s.get(s.questions, r.id("qid"));
            if (q.getLongValue("user") == r.me) throw Backend.fail(400, 8014);
            return answer(s, q, r.me, r.need("answer"));
        });
        b.on("POST", "s/question/{qid}/user/{uid}", r -> {
            JSONObject q = s.get(s.questions, r.id("qid"));
            long uid = r.id("uid");
            if (q.getLongValue("user") != r.me) throw Backend.fail(400, 8014);
            if (!answered(q, uid)) throw Backend.fail(400, 8013);
            return feed(s, q, r.me, uid, 1, r.need("feed"), 0);
        });
        b.on("POST", "s/question/{qid}/request/accept", r -> {
            JSONObject q = s.get(s.questions, r.id("qid"));
            if (!answered(q, r.me)) throw Backend.fail(400, 8013);
            return feed(s, q, r.me, r.me, 2, "", 0);
        });
        b.on("POST", "s/question/{qid}/user/{uid}/accept", r -> {
            JSONObject q = s.get(s.questions, r.id("qid"));
            long uid = r.id("uid");
            if (q.getLongValue("user") != r.me) throw Backend.fail(400, 8014);
            if (!answered(q, uid)) throw Backend.fail(400, 8013);
            if (q.getLongValue("bestAnswerer") > 0) throw Backend.fail(400, 8000);
            q.put("bestAnswerer", uid);
            JSONObject winner = s.users.get(uid);
            winner.put("coin", winner.getIntValue("coin") + q.getIntValue("coin"));
            return feed(s, q, r.me, uid, 3, "", q.getIntValue("coin"));
        });
    }
}
