// Stand-in for the app's backend server: the in-memory store. Each collection maps id → JSON
// document in the shape the app reads (plus a few internal keys); builders add computed fields.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class Store {

    public final Map<Long, JSONObject> users = new LinkedHashMap<>(), classes = new LinkedHashMap<>(),
            students = new LinkedHashMap<>(), teachers = new LinkedHashMap<>(), messages = new LinkedHashMap<>(),
            comments = new LinkedHashMap<>(), works = new LinkedHashMap<>(), activities = new LinkedHashMap<>(),
            complainings = new LinkedHashMap<>(), complainingComments = new LinkedHashMap<>(),
            praises = new LinkedHashMap<>(), chats = new LinkedHashMap<>(), chatMessages = new LinkedHashMap<>(),
            questions = new LinkedHashMap<>(), questionFeeds = new LinkedHashMap<>();
    /** Last verification code per mobile. */
    public final Map<String, String> vcodes = new HashMap<>();
    /** Uploaded files by name (served at /files/<name>). */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Push texts per user, in the push stand-in's custom-message format. */
    public final Map<Long, List<String>> pushes = new HashMap<>();
    /** Posted statistics: {user, path, params}. */
    public final List<JSONObject> stats = new ArrayList<>();
    final Set<String> qiniuTokens = new HashSet<>();
    public final long serviceUserId;
    private long nextId = 1000, lastTime;

    Store() {
        serviceUserId = newUser("10000000000", Long.toHexString(Double.doubleToLongBits(Math.random())), "客服", 0)
                .getLongValue("_id");
    }

    // ---- basics

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static List<Long> ids(JSONArray a) {
        List<Long> out = new ArrayList<>();
        if (a != null) for (Object o : a) out.add(((Number) o).longValue());
        return out;
    }

    static boolean in(JSONArray a, long id) { return ids(a).contains(id); }

    /** Adds or removes id in a (no duplicates). */
    static void toggle(JSONArray a, long id, boolean add) {
        a.removeIf(o -> ((Number) o).longValue() == id);
        if (add) a.add(id);
    }

    long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    JSONObject add(Map<Long, JSONObject> coll, JSONObject doc) {
        long id = nextId++;
        doc.put("_id", id);
        if (!doc.containsKey("createAt")) doc.put("createAt", now());
        coll.put(id, doc);
        return doc;
    }

    JSONObject get(Map<Long, JSONObject> coll, long id) {
        JSONObject d = coll.get(id);
        if (d == null) throw Backend.fail(404, 8003);
        return d;
    }

    /** Filters `_id < until` (until > 0), orders (default newest first) and keeps `count`. */
    static JSONArray page(Stream<JSONObject> docs, Backend.Req r, int defCount, Comparator<JSONObject> order,
                          Function<JSONObject, Object> view) {
        long until = r.lng("until", 0);
        int count = r.num("count", defCount);
        return docs.filter(d -> until <= 0 || d.getLongValue("_id") < until)
                .sorted(order != null ? order : Comparator.comparingLong((JSONObject d) -> -d.getLongValue("_id")))
                .limit(count > 0 ? count : defCount).map(view).collect(Collectors.toCollection(JSONArray::new));
    }

    long seen(long uid, String key) { return users.get(uid).getJSONObject("seen").getLongValue(key); }

    void see(long uid, String key) { users.get(uid).getJSONObject("seen").put(key, now()); }

    void push(long uid, int t, String text, long o) {
        JSONObject u = users.get(uid);
        if (u == null) return;
        String flag = t == 1 ? "message" : t == 2 ? "complaining" : t == 4 ? "q_a" : null;
        if (flag != null && u.getJSONObject("notification").getIntValue(flag) == 0) return;
        String pt = Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
        pushes.computeIfAbsent(uid, k -> new ArrayList<>()).add(JSON.toJSONString(obj("t", t, "pt", pt, "o", o, "r", 0, "m", 0)));
    }

    /** Records an activity for the target's author (not for his own actions) and pushes it. */
    void activity(long owner, long actor, int type, long targetId, String text) {
        if (owner == actor || !users.containsKey(owner)) return;
        add(activities, obj("type", type, "user", actor, "text", text, "targetId", targetId, "owner", owner));
        push(owner, type >= 10 ? 2 : 1, users.get(actor).getString("name") + ": " + text, now());
    }

    // ---- users and classes

    JSONObject byMobile(String mobile) {
        for (JSONObject u : users.values()) if (mobile.equals(u.getString("mobile"))) return u;
        return null;
    }

    JSONObject newUser(String mobile, String passwd, String name, int type) {
        if (byMobile(mobile) != null) throw Backend.fail(400, 8001);
        if (type != 0 && type != 1) throw Backend.fail(400, 8004);
        return add(users, obj("mobile", mobile, "passwd", passwd, "name", name, "type", type, "gender", 0,
                "coin", 100, "cash", 0, "signature", "", "smsTimes", type == 0 ? 100 : 0, "smsUsed", 0,
                "notification", obj("message", 1, "complaining", 1, "q_a", 1),
                "contacts", new JSONArray(), "blacklist", new JSONArray(), "kids", new JSONArray(), "seen", new JSONObject()));
    }

    /** Classes the user teaches or has a kid in, in id order. */
    List<JSONObject> classesOf(long uid) {
        Set<Long> kidClasses = new HashSet<>();
        JSONObject u = users.get(uid);
        if (u != null) for (Object k : u.getJSONArray("kids")) kidClasses.add(((JSONObject) k).getLongValue("classId"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : classes.values()) {
            if (c.getLongValue("teacherId") == uid || kidClasses.contains(c.getLongValue("_id"))) out.add(c);
        }
        return out;
    }

    List<Long> classIdsOf(long uid) {
        return classesOf(uid).stream().map(c -> c.getLongValue("_id")).collect(Collectors.toList());
    }

    /** Teacher and the parents of kids in the class. */
    JSONArray classMembers(long cid) {
        JSONArray out = new JSONArray();
        JSONObject c = classes.get(cid);
        if (c == null) return out;
        out.add(c.getLongValue("teacherId"));
        for (JSONObject u : users.values()) {
            long uid = u.getLongValue("_id");
            if (!out.contains(uid) && classIdsOf(uid).contains(cid)) out.add(uid);
        }
        return out;
    }

    JSONObject newClass(long teacherId, String name, String school, String area) {
        JSONObject t = get(users, teacherId);
        if (t.getIntValue("type") != 0) throw Backend.fail(400, 8004);
        for (JSONObject c : classesOf(teacherId)) if (name.equals(c.getString("name"))) throw Backend.fail(400, 8007);
        JSONObject c = add(classes, obj("name", name, "schoolName", school, "area", area, "teacherId", teacherId));
        long cid = c.getLongValue("_id");
        add(teachers, obj("name", t.getString("name"), "classId", cid, "userId", teacherId));
        JSONArray members = new JSONArray();
        members.add(teacherId);
        JSONObject chat = add(chats, obj("name", name, "type", 3, "description", "", "owner", teacherId,
                "locationName", "", "members", members, "notiMembers", members.clone(), "applies", new JSONArray(), "classId", cid));
        c.put("chatId", chat.getLongValue("_id"));
        return c;
    }

    void addKid(long parentId, String kidName, long classId) {
        JSONObject p = get(users, parentId), c = get(classes, classId);
        JSONObject st = add(students, obj("name", kidName, "classId", classId));
        p.getJSONArray("kids").add(obj("kidId", st.getLongValue("_id"), "classId", classId, "who", "家长"));
        JSONObject chat = chats.get(c.getLongValue("chatId"));
        if (chat != null && !in(chat.getJSONArray("members"), parentId)) {
            chat.getJSONArray("members").add(parentId);
            chat.getJSONArray("notiMembers").add(parentId);
        }
    }

    JSONObject klass(JSONObject c) {
        JSONObject o = (JSONObject) c.clone();
        o.put("members", classMembers(c.getLongValue("_id")));
        return o;
    }

    JSONObject user(long id, long viewer) {
        JSONObject u = users.get(id);
        if (u == null) return null;
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"_id", "mobile", "name", "type", "gender", "birthday", "coin", "cash", "icon",
                "createAt", "signature", "smsTimes", "notification"}) {
            if (u.containsKey(k)) o.put(k, u.get(k));
        }
        o.put("v", 0);
        o.put("serviceUserId", serviceUserId);
        List<JSONObject> cs = classesOf(id);
        JSONArray refs = new JSONArray();
        for (JSONObject c : cs) {
            JSONObject ref = (JSONObject) c.clone(); // no members: ProfileActivity parses these as Klass (read-only LongList)
            ref.put("classId", c.get("_id"));
            ref.put("className", c.get("name"));
            refs.add(ref);
        }
        if (u.getIntValue("type") == 0) o.put("classes", refs); // the app takes a class list for a teacher
        JSONObject first = cs.isEmpty() ? null : cs.get(0);
        o.put("classId", first == null ? -1L : first.getLongValue("_id"));
        o.put("className", first == null ? "" : first.getString("name"));
        o.put("schoolName", first == null ? "" : first.getString("schoolName"));
        o.put("area", first == null ? "" : first.getString("area"));
        JSONArray kids = new JSONArray();
        for (Object k : u.getJSONArray("kids")) {
            JSONObject kid = (JSONObject) ((JSONObject) k).clone();
            JSONObject st = students.get(kid.getLongValue("kidId")), c = classes.get(kid.getLongValue("classId"));
            kid.put("kidName", st == null ? "" : st.getString("name"));
            kid.put("className", c == null ? "" : c.getString("name"));
            kids.add(kid);
        }
        if (u.getIntValue("type") == 0) {
            o.put("kids", kids);
            if (first != null) o.put("teacherRanking", ranking(first.getString("schoolName")));
        } else if (!kids.isEmpty()) {
            o.put("kids", kids);
        }
        JSONObject v = users.get(viewer);
        o.put("isContact", v != null && in(v.getJSONArray("contacts"), id));
        return o;
    }

    /** Teachers of the classes of one school, by coin. */
    JSONObject ranking(String school) {
        List<JSONObject> ts = new ArrayList<>();
        for (JSONObject c : classes.values()) {
            JSONObject t = users.get(c.getLongValue("teacherId"));
            if (t != null && school.equals(c.getString("schoolName")) && !ts.contains(t)) ts.add(t);
        }
        ts.sort(Comparator.comparingInt((JSONObject t) -> -t.getIntValue("coin")));
        JSONArray list = new JSONArray();
        for (int i = 0; i < ts.size(); i++) {
            list.add(obj("uid", ts.get(i).getLongValue("_id"), "ranking", i + 1, "coin", ts.get(i).getIntValue("coin")));
        }
        return obj("scope", school, "users", list);
    }

    // ---- messages and chats

    JSONObject message(JSONObject m) {
        JSONObject o = (JSONObject) m.clone();
        long id = m.getLongValue("_id");
        List<JSONObject> cs = comments.values().stream().filter(c -> c.getLongValue("messageId") == id)
                .collect(Collectors.toList());
        o.put("commentCount", cs.size());
        o.put("comments", new JSONArray(new ArrayList<>(cs.subList(Math.max(0, cs.size() - 3), cs.size()))));
        return o;
    }

    JSONObject chat(JSONObject c) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"_id", "name", "type", "icon", "createAt", "description", "owner", "locationPos",
                "locationName", "notiMembers"}) {
            if (c.containsKey(k)) o.put(k, c.get(k));
        }
        o.put(c.getIntValue("type") == 1 ? "singleChatMembers" : "members", c.get("members"));
        JSONObject last = chatMessages.get(c.getLongValue("lastMessage"));
        if (last != null) o.put("lastMessage", last);
        return o;
    }

    /** Appends a chat message (type 0 normal, 1–4 system) and raises unread/pushes for the others. */
    JSONObject say(JSONObject chat, long from, int type, int mediaType, String content, JSONObject extra) {
        JSONObject u = users.get(from);
        JSONObject icon = u.getJSONObject("icon");
        JSONObject m = obj("user", from, "chatId", chat.getLongValue("_id"), "mediaType", mediaType, "type", type,
                "content", content, "username", u.getString("name"));
        if (icon != null) m.put("thumbUrl", icon.getString("thumbUrl"));
        if (extra != null) m.putAll(extra);
        add(chatMessages, m);
        chat.put("lastMessage", m.getLongValue("_id"));
        if (type == 0) {
            for (long uid : ids(chat.getJSONArray("notiMembers"))) {
                if (uid != from) push(uid, 3, u.getString("name") + ": " + (mediaType == 0 ? content : "[media]"), chat.getLongValue("_id"));
            }
        }
        return m;
    }

    static <T> JSONArray arr(Collection<T> items) { return new JSONArray(new ArrayList<>(items)); }
}
