// Stand-in for the app's backend server: class messages, comments, works, activities, the growth
// album and praise emoji.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class Messages {

    private Messages() { }

    /** The message of path var "id", if the caller may see it (author or class member). */
    private static JSONObject msg(Backend.Req r, String var) {
        JSONObject m = r.s.get(r.s.messages, r.id(var));
        if (m.getLongValue("user") != r.me && !r.s.classIdsOf(r.me).contains(m.getLongValue("classId"))) {
            throw Backend.fail(400, 8006);
        }
        return m;
    }

    private static boolean canManage(Backend.Req r, JSONObject m) {
        JSONObject c = r.s.classes.get(m.getLongValue("classId"));
        return m.getLongValue("user") == r.me || c != null && c.getLongValue("teacherId") == r.me;
    }

    static void routes(Backend b) {
        Store s = b.store();
        b.on("GET", "s/message/activities", r -> {
            if (!r.has("until")) s.see(r.me, "messageActivities");
            JSONArray acts = Store.page(s.activities.values().stream()
                    .filter(a -> a.getLongValue("owner") == r.me && a.getIntValue("type") < 10), r, 20, null, a -> a);
            JSONArray targets = new JSONArray();
            for (Object a : acts) {
                JSONObject m = s.messages.get(((JSONObject) a).getLongValue("targetId"));
                if (m != null && targets.stream().noneMatch(t -> ((JSONObject) t).get("_id").equals(m.get("_id")))) {
                    targets.add(s.message(m));
                }
            }
            return Store.obj("activities", acts, "messages", targets);
        });
        b.on("GET", "s/home/messages", r -> {
            List<Long> cls = s.classIdsOf(r.me);
            if (!r.has("until")) s.see(r.me, "home");
            return Store.page(s.messages.values().stream().filter(m -> cls.contains(m.getLongValue("classId"))),
                    r, 20, null, s::message);
        });
        b.on("GET", "s/my/messages", r -> Store.page(s.messages.values().stream().filter(m ->
                m.getLongValue("user") == r.me || Store.in(m.getJSONArray("favorites"), r.me)), r, 20, null, s::message));
        b.on("GET", "s/message/{id}", r -> s.message(msg(r, "id")));
        b.on("POST", "s/class/{classId}/message", r -> {
            long cid = r.id("classId");
            s.get(s.classes, cid);
            if (!s.classIdsOf(r.me).contains(cid)) throw Backend.fail(400, 8006);
            JSONArray images = new JSONArray();
            if (r.has("attachments")) {
                for (Object o : JSON.parseArray(r.str("attachments"))) images.add(o instanceof String ? JSON.parseObject((String) o) : o);
            }
            String text = r.str("text", "");
            JSONObject m = s.add(s.messages, Store.obj("user", r.me, "classId", cid, "type", r.num("type", 1),
                    "text", text, "top", r.num("top", 0), "sendsms", r.num("sendsms", 0), "images", images,
                    "favorites", new JSONArray(), "loves", new JSONArray(), "participants", new JSONArray(),
                    "receipts", new JSONArray()));
            if (r.lng("message_date", 0) > 0) m.put("messageDate", r.lng("message_date", 0));
            JSONObject me = r.meDoc();
            if (m.getIntValue("sendsms") == 1) me.put("smsUsed", me.getIntValue("smsUsed") + 1);
            for (long uid : Store.ids(s.classMembers(cid))) {
                if (uid != r.me) s.push(uid, 1, me.getString("name") + ": " + text, s.now());
            }
            return s.message(m);
        });
        b.on("DELETE", "s/message/{id}", r -> {
            JSONObject m = msg(r, "id");
            if (!canManage(r, m)) throw Backend.fail(400, 8006);
            s.messages.remove(m.getLongValue("_id"));
            s.comments.values().removeIf(c -> c.getLongValue("messageId") == m.getLongValue("_id"));
            return null;
        });
        for (String method : new String[]{"POST", "DELETE"}) {
            b.on(method, "s/message/{id}/top", r -> {
                JSONObject m = msg(r, "id");
                if (!canManage(r, m)) throw Backend.fail(400, 8006);
                m.put("top", method.equals("POST") ? 1 : 0);
                return s.message(m);
            });
        }
        b.on("POST", "s/message/{id}/love", r -> loveOrFavorite(r, "loves", true));
        b.on("DELETE", "s/message/{id}/love", r -> loveOrFavorite(r, "loves", false));
        b.on("POST", "s/message/{id}/favorite", r -> loveOrFavorite(r, "favorites", true));
        b.on("DELETE", "s/message/{id}/favorite", r -> loveOrFavorite(r, "favorites", false));
        b.on("POST", "s/message/{id}/receipt", r -> {
            JSONObject m = msg(r, "id");
            if (m.getLongValue("user") != r.me) Store.toggle(m.getJSONArray("receipts"), r.me, true);
            return m.getJSONArray("receipts");
        });
        b.on("POST", "s/message/{id}/join", r -> {
            JSONObject m = msg(r, "id");
            if (!Store.in(m.getJSONArray("participants"), r.me)) {
                s.activity(m.getLongValue("user"), r.me, 4, m.getLongValue("_id"), "参加了活动");
                m.getJSONArray("participants").add(r.me);
            }
            return m.getJSONArray("participants");
        });
        b.on("GET", "s/message/{id}/comments", r -> {
            long mid = msg(r, "id").getLongValue("_id"), since = r.lng("since", 0);
            return s.comments.values().stream().filter(c -> c.getLongValue("messageId") == mid
                    && c.getLongValue("createAt") > since).limit(r.num("count", 50)).collect(Collectors.toCollection(JSONArray::new));
        });
        b.on("POST", "s/message/{id}/comment", r -> {
            JSONObject m = msg(r, "id");
            String text = r.need("text");
            JSONObject c = s.add(s.comments, Store.obj("user", r.me, "text", text, "messageId", m.getLongValue("_id")));
            s.activity(m.getLongValue("user"), r.me, 2, m.getLongValue("_id"), text);
            return c;
        });
        b.on("DELETE", "s/message/{mid}/comment/{cid}", r -> {
            JSONObject m = msg(r, "mid"), c = s.get(s.comments, r.id("cid"));
            if (c.getLongValue("messageId") != m.getLongValue("_id")) throw Backend.fail(404, 8003);
            if (c.getLongValue("user") != r.me && !canManage(r, m)) throw Backend.fail(400, 8000);
            s.comments.remove(c.getLongValue("_id"));
            return null;
        });
        b.on("GET", "s/message/{id}/works", r -> {
            long mid = msg(r, "id").getLongValue("_id");
            return s.works.values().stream().filter(w -> w.getLongValue("messageId") == mid)
                    .collect(Collectors.toCollection(JSONArray::new));
        });
        b.on("POST", "s/message/{id}/works", r -> {
            JSONObject m = msg(r, "id");
            JSONObject image = Store.obj("url", r.need("image"), "midUrl", r.str("midImage", ""),
                    "thumbUrl", r.str("thumbnailImage", ""), "width", r.num("width", -1), "height", r.num("height", -1));
            JSONObject w = s.add(s.works, Store.obj("user", r.me, "messageId", m.getLongValue("_id"),
                    "loves", new JSONArray(), "image", image));
            s.activity(m.getLongValue("user"), r.me, 5, m.getLongValue("_id"), "提交了作品");
            return w;
        });
        for (String method : new String[]{"POST", "DELETE"}) {
            b.on(method, "s/works/{id}/love", r -> {
                JSONObject w = s.get(s.works, r.id("id"));
                boolean add = method.equals("POST");
                if (add && !Store.in(w.getJSONArray("loves"), r.me)) {
                    s.activity(w.getLongValue("user"), r.me, 3, w.getLongValue("messageId"), "赞了你的作品");
                }
                Store.toggle(w.getJSONArray("loves"), r.me, add);
                return w.getJSONArray("loves");
            });
        }
        b.on("GET", "s/my/photos", r -> {
            List<Long> cls = s.classIdsOf(r.me);
            long until = r.lng("until", 0);
            List<JSONObject> page = s.messages.values().stream()
                    .filter(m -> cls.contains(m.getLongValue("classId")) && !m.getJSONArray("images").isEmpty()
                            && (until <= 0 || m.getLongValue("_id") < until))
                    .sorted(Comparator.comparingLong((JSONObject m) -> -m.getLongValue("_id"))).limit(10)
                    .collect(Collectors.toList());
            if (page.isEmpty()) return Store.obj("minMessageId", until, "photos", new JSONArray());
            Map<String, JSONArray> days = new LinkedHashMap<>();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            for (JSONObject m : page) {
                days.computeIfAbsent(f.format(new Date(m.getLongValue("createAt"))), d -> new JSONArray())
                        .addAll(m.getJSONArray("images"));
            }
            JSONArray photos = new JSONArray();
            days.forEach((d, imgs) -> photos.add(Store.obj("date", d, "images", imgs)));
            return Store.obj("minMessageId", page.get(page.size() - 1).getLongValue("_id"), "photos", photos);
        });
        b.on("GET", "s/emoji/sent", r -> Store.page(s.praises.values().stream()
                .filter(p -> p.getLongValue("sendUser") == r.me), r, 20, null, p -> p));
        b.on("POST", "s/emoji/{classId}", r -> {
            JSONObject c = s.get(s.classes, r.id("classId"));
            if (!s.classIdsOf(r.me).contains(c.getLongValue("_id"))) throw Backend.fail(400, 8006);
            long teacher = c.getLongValue("teacherId");
            JSONObject p = s.add(s.praises, Store.obj("url", r.need("url"), "text", r.str("text", ""), "sendUser", r.me,
                    "classId", c.getLongValue("_id"), "recvUser", teacher, "width", r.num("width", -1), "height", r.num("height", -1)));
            s.push(teacher, 5, r.meDoc().getString("name") + ": " + p.getString("text"), s.now());
            return p;
        });
    }

    /** Adds me to (or removes me from) the message's loves/favorites; answers the list. */
    private static Object loveOrFavorite(Backend.Req r, String key, boolean add) {
        JSONObject m = msg(r, "id");
        if (add && key.equals("loves") && !Store.in(m.getJSONArray(key), r.me)) {
            r.s.activity(m.getLongValue("user"), r.me, 1, m.getLongValue("_id"), "赞了你的消息");
        }
        Store.toggle(m.getJSONArray(key), r.me, add);
        return m.getJSONArray(key);
    }
}
