// Stand-in for the app's backend server: classes, their students, teachers and people.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.stream.Collectors;

final class Classes {

    private Classes() { }

    /** The class of path var "cid"; the caller must belong to it (or teach it, when `teacher`). */
    private static JSONObject klass(Backend.Req r, boolean teacher) {
        JSONObject c = r.s.get(r.s.classes, r.id("cid"));
        boolean ok = teacher ? c.getLongValue("teacherId") == r.me : r.s.classIdsOf(r.me).contains(c.getLongValue("_id"));
        if (!ok) throw Backend.fail(400, 8006);
        return c;
    }

    private static JSONArray of(Map<Long, JSONObject> coll, long cid) {
        return coll.values().stream().filter(x -> x.getLongValue("classId") == cid).collect(Collectors.toCollection(JSONArray::new));
    }

    /** Entry `var` of the class in `coll`. */
    private static JSONObject entry(Backend.Req r, Map<Long, JSONObject> coll, JSONObject c, String var) {
        JSONObject x = r.s.get(coll, r.id(var));
        if (x.getLongValue("classId") != c.getLongValue("_id")) throw Backend.fail(404, 8003);
        return x;
    }

    static void routes(Backend b) {
        Store s = b.store();
        b.on("GET", "s/classes", r -> s.classesOf(r.me).stream().map(s::klass).collect(Collectors.toCollection(JSONArray::new)));
        b.on("POST", "s/class", r -> s.klass(s.newClass(r.me, r.need("name"), r.str("school_name", ""), r.str("area", ""))));
        b.on("POST", "s/classes/{cid}/class", r -> {
            JSONObject c = klass(r, true);
            String name = r.need("name");
            for (JSONObject o : s.classesOf(r.me)) {
                if (o != c && name.equals(o.getString("name"))) throw Backend.fail(400, 8007);
            }
            c.put("name", name);
            JSONObject chat = s.chats.get(c.getLongValue("chatId"));
            if (chat != null) chat.put("name", name);
            return s.klass(c);
        });
        b.on("GET", "s/class/{cid}/all", r -> {
            long cid = klass(r, false).getLongValue("_id");
            return Store.obj("teachers", of(s.teachers, cid), "students", of(s.students, cid));
        });
        b.on("GET", "s/class/{cid}/students", r -> of(s.students, klass(r, false).getLongValue("_id")));
        b.on("GET", "s/contacts/{cid}/members", r -> {
            long cid = klass(r, false).getLongValue("_id");
            JSONArray out = new JSONArray();
            for (long uid : Store.ids(s.classMembers(cid))) {
                JSONObject u = s.users.get(uid);
                JSONObject p = Store.obj("classId", cid, "cash", String.valueOf(u.get("cash")), "serviceUserId", s.serviceUserId);
                for (String k : new String[]{"_id", "name", "mobile", "type", "gender", "createAt", "coin", "notification"}) p.put(k, u.get(k));
                out.add(p);
            }
            return out;
        });
        b.on("POST", "s/students/{cid}/student", r -> {
            long cid = klass(r, true).getLongValue("_id");
            return r.all("name").stream().map(n -> s.add(s.students, Store.obj("name", n, "classId", cid)))
                    .collect(Collectors.toCollection(JSONArray::new));
        });
        b.on("POST", "s/teachers/{cid}/teacher", r -> {
            long cid = klass(r, true).getLongValue("_id");
            return r.all("name").stream().map(n -> s.add(s.teachers, Store.obj("name", n, "classId", cid)))
                    .collect(Collectors.toCollection(JSONArray::new));
        });
        b.on("POST", "s/class/{cid}/student/{sid}", r -> {
            JSONObject st = entry(r, s.students, klass(r, false), "sid");
            st.put("name", r.need("name"));
            return st;
        });
        b.on("POST", "s/class/{cid}/teacher/{tid}", r -> {
            JSONObject t = entry(r, s.teachers, klass(r, true), "tid");
            t.put("name", r.need("name"));
            return t;
        });
        b.on("DELETE", "s/class/{cid}/student/{sid}", r -> {
            JSONObject st = entry(r, s.students, klass(r, true), "sid");
            s.students.remove(st.getLongValue("_id"));
            for (JSONObject u : s.users.values()) {
                u.getJSONArray("kids").removeIf(k -> ((JSONObject) k).getLongValue("kidId") == st.getLongValue("_id"));
            }
            return null;
        });
        b.on("DELETE", "s/class/{cid}/teacher/{tid}", r -> {
            JSONObject t = entry(r, s.teachers, klass(r, true), "tid");
            if (t.getLongValue("userId") == r.me) throw Backend.fail(400, 8000);
            s.teachers.remove(t.getLongValue("_id"));
            return null;
        });
    }
}
