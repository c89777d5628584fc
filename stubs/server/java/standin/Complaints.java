// Stand-in for the app's backend server: complaints (gossip), their loves, comments and activities.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.stream.Collectors;

final class Complaints {

    private Complaints() { }

    private static JSONObject view(Store s, JSONObject c) {
        JSONObject o = (JSONObject) c.clone();
        long id = c.getLongValue("_id");
        o.put("commentCount", s.complainingComments.values().stream().filter(x -> x.getLongValue("complainingId") == id).count());
        return o;
    }

    static void routes(Backend b) {
        Store s = b.store();
        b.on("GET", "s/home/complainings", r -> {
            if (!r.has("until")) s.see(r.me, "complainings");
            return Store.page(s.complainings.values().stream(), r, 20, null, c -> view(s, c));
        });
        b.on("GET", "s/complaining/activities", r -> {
            if (!r.has("until")) s.see(r.me, "complainingActivities");
            JSONArray acts = Store.page(s.activities.values().stream()
                    .filter(a -> a.getLongValue("owner") == r.me && a.getIntValue("type") >= 10), r, 20, null, a -> a);
            JSONArray targets = new JSONArray();
            for (Object a : acts) {
                JSONObject c = s.complainings.get(((JSONObject) a).getLongValue("targetId"));
                if (c != null && targets.stream().noneMatch(t -> ((JSONObject) t).get("_id").equals(c.get("_id")))) {
                    targets.add(view(s, c));
                }
            }
            return Store.obj("activities", acts, "complainings", targets);
        });
        b.on("POST", "s/complaining", r -> view(s, s.add(s.complainings,
                Store.obj("user", r.me, "text", r.need("text"), "loves", new JSONArray()))));
        b.on("DELETE", "s/complaining/{id}", r -> {
            JSONObject c = s.get(s.complainings, r.id("id"));
            if (c.getLongValue("user") != r.me) throw Backend.fail(400, 8000);
            s.complainings.remove(c.getLongValue("_id"));
            s.complainingComments.values().removeIf(x -> x.getLongValue("complainingId") == c.getLongValue("_id"));
            return null;
        });
        for (String method : new String[]{"POST", "DELETE"}) {
            b.on(method, "s/complaining/{id}/love", r -> {
                JSONObject c = s.get(s.complainings, r.id("id"));
                boolean add = method.equals("POST");
                if (add && !Store.in(c.getJSONArray("loves"), r.me)) {
                    s.activity(c.getLongValue("user"), r.me, 10, c.getLongValue("_id"), "赞了你的吐槽");
                }
                Store.toggle(c.getJSONArray("loves"), r.me, add);
                return c.getJSONArray("loves");
            });
        }
        b.on("GET", "s/complaining/{id}/comments", r -> {
            long cid = s.get(s.complainings, r.id("id")).getLongValue("_id"), since = r.lng("since", 0);
            return s.complainingComments.values().stream().filter(x -> x.getLongValue("complainingId") == cid
                    && x.getLongValue("createAt") > since).limit(r.num("count", 50)).collect(Collectors.toCollection(JSONArray::new));
        });
        b.on("POST", "s/complaining/{id}/comment", r -> {
            JSONObject c = s.get(s.complainings, r.id("id"));
            String text = r.need("text");
            JSONObject x = s.add(s.complainingComments, Store.obj("user", r.me, "text", text, "complainingId", c.getLongValue("_id")));
            s.activity(c.getLongValue("user"), r.me, 11, c.getLongValue("_id"), text);
            return x;
        });
        b.on("DELETE", "s/complaining/{id}/comment/{cid}", r -> {
            JSONObject c = s.get(s.complainings, r.id("id")), x = s.get(s.complainingComments, r.id("cid"));
            if (x.getLongValue("complainingId") != c.getLongValue("_id")) throw Backend.fail(404, 8003);
            if (x.getLongValue("user") != r.me && c.getLongValue("user") != r.me) throw Backend.fail(400, 8000);
            s.complainingComments.remove(x.getLongValue("_id"));
            return null;
        });
    }
}
