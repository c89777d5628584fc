// Stand-in for the app's backend server: chats (single, multi, class, public), members, applies,
// chat messages, nearby/search of public chats and points of interest.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class Chats {

    private Chats() { }

    /** The chat of path var "id"; the caller must be a member (public chats: only when `open`). */
    private static JSONObject chat(Backend.Req r, boolean open) {
        JSONObject c = r.s.get(r.s.chats, r.id("id"));
        if (!Store.in(c.getJSONArray("members"), r.me) && !(open && c.getIntValue("type") == 10)) throw Backend.fail(400, 8009);
        return c;
    }

    /** Member of a chat whose settings the caller may change (owner for public chats). */
    private static JSONObject managed(Backend.Req r) {
        JSONObject c = chat(r, false);
        if (c.getIntValue("type") == 10 && c.getLongValue("owner") != r.me) throw Backend.fail(400, 8010);
        return c;
    }

    private static void requireGroup(JSONObject c) {
        if (c.getIntValue("type") != 2 && c.getIntValue("type") != 10) throw Backend.fail(400, 8008);
    }

    private static JSONArray addMembers(Store s, JSONObject c, List<Long> uids) {
        JSONArray added = new JSONArray();
        for (long uid : uids) {
            if (!s.users.containsKey(uid) || Store.in(c.getJSONArray("members"), uid)) continue;
            c.getJSONArray("members").add(uid);
            c.getJSONArray("notiMembers").add(uid);
            s.see(uid, "chat" + c.getLongValue("_id"));
            added.add(uid);
        }
        return added;
    }

    private static void removeMember(JSONObject c, long uid) {
        Store.toggle(c.getJSONArray("members"), uid, false);
        Store.toggle(c.getJSONArray("notiMembers"), uid, false);
    }

    private static JSONObject single(Store s, long a, long b, boolean create) {
        for (JSONObject c : s.chats.values()) {
            if (c.getIntValue("type") == 1 && Store.in(c.getJSONArray("members"), a) && Store.in(c.getJSONArray("members"), b)) return c;
        }
        if (!create) return null;
        JSONArray members = Store.arr(List.of(a, b));
        return s.add(s.chats, Store.obj("name", "", "type", 1, "description", "", "owner", a, "locationName", "",
                "members", members, "notiMembers", members.clone(), "applies", new JSONArray()));
    }

    private static JSONObject newChat(Backend.Req r, String name, int type) {
        JSONArray members = Store.arr(List.of(r.me));
        return r.s.add(r.s.chats, Store.obj("name", name, "type", type, "description", "", "owner", r.me,
                "locationName", "", "members", members, "notiMembers", members.clone(), "applies", new JSONArray()));
    }

    /** Posts the request's message (type = media type 0 text, 1 voice, 2 image) to the chat. */
    private static JSONObject post(Backend.Req r, JSONObject c) {
        for (long uid : Store.ids(c.getJSONArray("members"))) {
            JSONObject u = r.s.users.get(uid);
            if (c.getIntValue("type") == 1 && u != null && Store.in(u.getJSONArray("blacklist"), r.me)) throw Backend.fail(400, 8011);
        }
        int media = r.num("type", 0);
        JSONObject extra = new JSONObject();
        if (media == 1) {
            extra.put("voiceLength", r.num("voiceLength", 0));
        } else if (media == 2) {
            extra.put("image", Store.obj("url", r.need("content"), "midUrl", r.str("midImage", ""),
                    "thumbUrl", r.str("thumbnailImage", ""), "width", r.num("width", -1), "height", r.num("height", -1)));
        } else if (media != 0) {
            throw Backend.fail(400, 8000);
        }
        return r.s.say(c, r.me, 0, media, r.need("content"), extra);
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    static void routes(Backend b) {
        Store s = b.store();
        b.on("GET", "s/chats", r -> s.chats.values().stream().filter(c -> Store.in(c.getJSONArray("members"), r.me))
                .map(s::chat).collect(Collectors.toCollection(JSONArray::new)));
        b.on("POST", "s/chat/search", r -> {
            String k = r.str("keyword", "");
            return s.chats.values().stream().filter(c -> c.getIntValue("type") == 10 && !k.isEmpty()
                    && (c.getString("name").contains(k) || c.getString("_id").equals(k)))
                    .map(s::chat).collect(Collectors.toCollection(JSONArray::new));
        });
        b.on("GET", "s/nearby/chats", r -> {
            double lat = r.dbl("lat"), lng = r.dbl("long");
            return s.chats.values().stream().filter(c -> c.getIntValue("type") == 10 && c.containsKey("locationPos"))
                    .sorted(Comparator.comparingDouble(c -> distance(lat, lng, c.getJSONArray("locationPos").getDoubleValue(1),
                            c.getJSONArray("locationPos").getDoubleValue(0))))
                    .map(s::chat).collect(Collectors.toCollection(JSONArray::new));
        });
        b.on("POST", "s/chat", r -> {
            int type = r.num("type", 0);
            JSONObject c;
            if (type == 2) {
                List<Long> ids = r.longs("userId");
                String name = ids.stream().limit(3).map(id -> s.get(s.users, id).getString("name")).collect(Collectors.joining("、"));
                c = newChat(r, r.meDoc().getString("name") + "、" + name, 2);
                s.say(c, r.me, 1, 0, "", Store.obj("relatedUsers", addMembers(s, c, ids)));
            } else if (type == 10) {
                c = newChat(r, r.need("name"), 10);
                c.put("icon", Store.obj("url", r.str("icon", ""), "midUrl", r.str("icon", ""),
                        "thumbUrl", r.str("thumbnailIcon", ""), "width", -1, "height", -1));
            } else {
                throw Backend.fail(400, 8008);
            }
            return s.chat(c);
        });
        b.on("POST", "s/chat/{id}/member", r -> {
            JSONObject c = chat(r, false);
            requireGroup(c);
            JSONArray added = addMembers(s, c, r.longs("userId"));
            if (!added.isEmpty()) s.say(c, r.me, 1, 0, "", Store.obj("relatedUsers", added));
            return s.chat(c);
        });
        b.on("DELETE", "s/chat/{id}/member", r -> {
            JSONObject c = chat(r, false);
            requireGroup(c);
            if (c.getLongValue("owner") != r.me) throw Backend.fail(400, 8010);
            JSONArray removed = new JSONArray();
            for (long uid : r.longs("userId")) {
                if (uid != r.me && Store.in(c.getJSONArray("members"), uid)) {
                    removeMember(c, uid);
                    removed.add(uid);
                }
            }
            if (!removed.isEmpty()) s.say(c, r.me, 2, 0, "", Store.obj("relatedUsers", removed));
            return s.chat(c);
        });
        b.on("POST", "s/chat/{id}/quit", r -> {
            JSONObject c = chat(r, false);
            if (c.getIntValue("type") == 3) throw Backend.fail(400, 8008);
            s.say(c, r.me, 3, 0, "", null);
            removeMember(c, r.me);
            List<Long> left = Store.ids(c.getJSONArray("members"));
            if (c.getLongValue("owner") == r.me && !left.isEmpty()) c.put("owner", left.get(0));
            return s.chat(c);
        });
        b.on("POST", "s/chat/{id}/name", r -> {
            JSONObject c = managed(r);
            c.put("name", r.str("name", ""));
            s.say(c, r.me, 4, 0, c.getString("name"), null);
            return s.chat(c);
        });
        b.on("POST", "s/chat/{id}/desc", r -> {
            JSONObject c = managed(r);
            c.put("description", r.str("description", ""));
            return s.chat(c);
        });
        b.on("POST", "s/chat/{id}/location", r -> {
            JSONObject c = managed(r);
            c.put("locationPos", Store.arr(List.of(r.dbl("long"), r.dbl("lat"))));
            c.put("locationName", r.str("location", ""));
            return s.chat(c);
        });
        b.on("POST", "s/chat/{id}/notification", r -> {
            JSONObject c = chat(r, false);
            Store.toggle(c.getJSONArray("notiMembers"), r.me, r.num("off", 0) == 0);
            return s.chat(c);
        });
        b.on("POST", "s/chat/{id}/apply", r -> {
            JSONObject c = s.get(s.chats, r.id("id"));
            if (c.getIntValue("type") != 10) throw Backend.fail(400, 8008);
            if (!Store.in(c.getJSONArray("members"), r.me)) Store.toggle(c.getJSONArray("applies"), r.me, true);
            return s.chat(c);
        });
        for (String action : new String[]{"accept", "reject"}) {
            b.on("POST", "s/chat/{id}/" + action + "/user/{uid}", r -> {
                JSONObject c = s.get(s.chats, r.id("id"));
                long uid = r.id("uid");
                if (c.getLongValue("owner") != r.me) throw Backend.fail(400, 8010);
                if (!Store.in(c.getJSONArray("applies"), uid)) throw Backend.fail(404, 8003);
                Store.toggle(c.getJSONArray("applies"), uid, false);
                if (action.equals("accept")) s.say(c, r.me, 1, 0, "", Store.obj("relatedUsers", addMembers(s, c, List.of(uid))));
                return s.chat(c);
            });
        }
        b.on("GET", "s/chat/{id}/applies", r -> {
            JSONObject c = s.get(s.chats, r.id("id"));
            if (c.getLongValue("owner") != r.me) throw Backend.fail(400, 8010);
            return Store.ids(c.getJSONArray("applies")).stream().map(id -> s.user(id, r.me)).collect(Collectors.toCollection(JSONArray::new));
        });
        b.on("GET", "s/chat/{id}/messages", r -> {
            JSONObject c = chat(r, true);
            long cid = c.getLongValue("_id");
            s.see(r.me, "chat" + cid);
            return s.chatMessages.values().stream().filter(m -> m.getLongValue("chatId") == cid)
                    .collect(Collectors.toCollection(JSONArray::new));
        });
        b.on("GET", "s/user/{uid}/chat", r -> {
            JSONObject c = single(s, r.me, s.get(s.users, r.id("uid")).getLongValue("_id"), false);
            if (c == null) throw Backend.fail(404, 8003);
            return s.chat(c);
        });
        b.on("POST", "s/chat/{id}/message", r -> post(r, chat(r, false)));
        b.on("POST", "s/user/{uid}/message", r -> {
            long uid = s.get(s.users, r.id("uid")).getLongValue("_id");
            if (uid == r.me) throw Backend.fail(400, 8000);
            if (Store.in(s.users.get(uid).getJSONArray("blacklist"), r.me)) throw Backend.fail(400, 8011);
            JSONObject c = single(s, r.me, uid, true);
            post(r, c);
            return s.chat(c);
        });
        b.on("POST", "s/pois", r -> {
            double lat = r.dbl("lat"), lng = r.dbl("long");
            JSONArray out = new JSONArray();
            for (int i = 1; i <= 5; i++) {
                double la = lat + 0.001 * i, lo = lng + 0.001 * (i % 2 == 0 ? i : -i);
                out.add(Store.obj("name", "Place " + i, "addr", String.format("%.0f m from %.5f,%.5f",
                        distance(lat, lng, la, lo), lat, lng), "lat", la, "long", lo));
            }
            return out;
        });
    }
}
