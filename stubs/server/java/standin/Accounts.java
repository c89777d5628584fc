// Stand-in for the app's backend server: verification codes, sign-in/up/out, password and mobile,
// users and profiles, uploads, contacts, blacklist, unread counts, statistics and the Qiniu token.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

final class Accounts {

    private static final SecureRandom RND = new SecureRandom();

    private Accounts() { }

    static String token() { return Long.toHexString(RND.nextLong()) + Long.toHexString(RND.nextLong()); }

    private static String mobile(Backend.Req r) {
        String m = r.str("mobile", "");
        if (!m.matches("\\d{11}")) throw Backend.fail(400, 8000);
        return m;
    }

    private static void checkCode(Store s, String mobile, String code) {
        if (code == null || !code.equals(s.vcodes.get(mobile))) throw Backend.fail(400, 8002);
        s.vcodes.remove(mobile);
    }

    private static JSONObject sign(Backend.Req r, JSONObject u) {
        String token = token();
        u.put("token", token);
        if (r.has("deviceToken")) u.put("deviceToken", r.str("deviceToken"));
        long id = u.getLongValue("_id");
        return Store.obj("user", r.s.user(id, id), "token", token, "fileServer", r.b.hostPort());
    }

    private static String upload(Backend.Req r) {
        byte[] f = r.files.get("file");
        if (f == null) throw Backend.fail(400, 8000);
        String orig = r.fileNames.getOrDefault("file", "");
        int dot = orig.lastIndexOf('.');
        String name = "f" + Long.toHexString(RND.nextLong() >>> 1) + (dot >= 0 ? orig.substring(dot).toLowerCase() : "");
        r.s.files.put(name, f);
        return "http://" + r.b.hostPort() + "/files/" + name;
    }

    private static JSONObject other(Backend.Req r) {
        JSONObject u = r.s.get(r.s.users, r.id("id"));
        if (u.getLongValue("_id") == r.me) throw Backend.fail(400, 8000);
        return u;
    }

    static void routes(Backend b) {
        Store s = b.store();
        b.on("GET", "mobile/code/{t}", r -> {
            if (!"rpm".contains(r.vars.get("t")) || r.vars.get("t").length() != 1) throw Backend.fail(400, 8000);
            s.vcodes.put(mobile(r), String.valueOf(100000 + RND.nextInt(900000)));
            return null;
        });
        b.on("POST", "signup", r -> {
            String mobile = mobile(r), name = r.need("name"), pw = r.need("passwd");
            if (s.byMobile(mobile) != null) throw Backend.fail(400, 8001);
            checkCode(s, mobile, r.str("vcode"));
            return sign(r, s.newUser(mobile, pw, name, r.num("type", 1)));
        });
        b.on("POST", "signin", r -> {
            JSONObject u = s.byMobile(r.str("mobile", ""));
            if (u == null || !u.getString("passwd").equals(r.str("passwd"))) throw Backend.fail(401, 0);
            return sign(r, u);
        });
        b.on("POST", "password", r -> {
            String mobile = mobile(r), pw = r.need("passwd");
            JSONObject u = s.byMobile(mobile);
            if (u == null) throw Backend.fail(404, 8003);
            checkCode(s, mobile, r.str("vcode"));
            u.put("passwd", pw);
            return null;
        });
        b.on("POST", "s/mobile", r -> {
            String mobile = mobile(r);
            JSONObject other = s.byMobile(mobile);
            if (other != null && other.getLongValue("_id") != r.me) throw Backend.fail(400, 8001);
            checkCode(s, mobile, r.str("vcode"));
            r.meDoc().put("mobile", mobile);
            return null;
        });
        b.on("POST", "s/signout", r -> {
            r.meDoc().remove("token");
            return null;
        });
        b.on("POST", "s/batch/user", r -> {
            JSONArray out = new JSONArray();
            for (long id : r.longs("id")) {
                JSONObject u = s.user(id, r.me);
                if (u != null) out.add(u);
            }
            return out;
        });
        b.on("GET", "s/user/{id}/profile", r -> {
            JSONObject u = s.user(r.id("id"), r.me);
            if (u == null) throw Backend.fail(404, 8003);
            return u;
        });
        b.on("POST", "s/me/profile", r -> {
            JSONObject u = r.meDoc();
            if (r.has("gender")) u.put("gender", r.num("gender", 0));
            if (r.has("birthday")) u.put("birthday", r.lng("birthday", 0));
            if (r.has("signature")) u.put("signature", r.str("signature"));
            if (!r.str("name", "").isEmpty()) u.put("name", r.str("name"));
            if (r.has("icon")) {
                u.put("icon", Store.obj("url", r.str("icon"), "midUrl", r.str("icon"),
                        "thumbUrl", r.str("iconThumbnail", r.str("icon")), "width", -1, "height", -1));
            }
            return s.user(r.me, r.me);
        });
        b.on("POST", "s/file/i", r -> {
            byte[] f = r.files.get("file");
            String url = upload(r);
            BufferedImage img = null;
            try {
                img = ImageIO.read(new ByteArrayInputStream(f));
            } catch (Exception e) {
                // not an image
            }
            return Store.obj("url", url, "midUrl", url, "thumbUrl", url,
                    "width", img == null ? -1 : img.getWidth(), "height", img == null ? -1 : img.getHeight());
        });
        b.on("POST", "s/file/a", r -> Store.obj("url", upload(r)));
        b.on("POST", "s/user/{id}/contact", r -> {
            JSONObject u = other(r);
            if (Store.in(u.getJSONArray("blacklist"), r.me)) throw Backend.fail(400, 8011);
            Store.toggle(r.meDoc().getJSONArray("contacts"), u.getLongValue("_id"), true);
            return null;
        });
        b.on("DELETE", "s/user/{id}/contact", r -> {
            Store.toggle(r.meDoc().getJSONArray("contacts"), r.id("id"), false);
            return null;
        });
        b.on("GET", "s/contacts", r -> {
            JSONArray contacts = new JSONArray(), circles = new JSONArray();
            for (long id : Store.ids(r.meDoc().getJSONArray("contacts"))) {
                JSONObject u = s.user(id, r.me);
                if (u != null) contacts.add(u);
            }
            for (JSONObject c : s.classesOf(r.me)) circles.add(s.klass(c));
            return Store.obj("contacts", contacts, "circles", circles);
        });
        b.on("GET", "s/blacklist", r -> r.meDoc().getJSONArray("blacklist"));
        b.on("POST", "s/user/{id}/blacklist", r -> {
            long id = other(r).getLongValue("_id");
            Store.toggle(r.meDoc().getJSONArray("blacklist"), id, true);
            Store.toggle(r.meDoc().getJSONArray("contacts"), id, false);
            return null;
        });
        b.on("DELETE", "s/user/{id}/blacklist", r -> {
            Store.toggle(r.meDoc().getJSONArray("blacklist"), r.id("id"), false);
            return null;
        });
        b.on("GET", "s/unread", r -> unread(s, r.me));
        for (String p : new String[]{"s/stat", "s/stat/share", "s/stat/invite"}) {
            b.on("POST", p, r -> {
                s.stats.add(Store.obj("user", r.me, "path", p, "params", r.params));
                return null;
            });
        }
        b.on("GET", "s/qiniu/token", r -> {
            String up = "http://" + b.hostPort() + "/qiniu/up";
            // Unlike a real Qiniu upload token, which joins an access key, a signature and an
            // encoded put policy with colons, this token is only the base64url-encoded upload
            // address plus a random hex string. The /qiniu/up route accepts any token handed out
            // here, with no signature, policy or expiry check.
            String token = Base64.getUrlEncoder().withoutPadding().encodeToString(up.getBytes(StandardCharsets.UTF_8))
                    + ":" + token();
            s.qiniuTokens.add(token);
            return Store.obj("token", token, "dir", "praise/" + r.me + "/", "host", "http://" + b.hostPort() + "/files");
        });
    }

    static JSONObject unread(Store s, long me) {
        List<Long> cls = s.classIdsOf(me);
        long msgNew = s.messages.values().stream().filter(m -> cls.contains(m.getLongValue("classId"))
                && m.getLongValue("user") != me && m.getLongValue("createAt") > s.seen(me, "home")).count();
        long compNew = s.complainings.values().stream().filter(c -> c.getLongValue("user") != me
                && c.getLongValue("createAt") > s.seen(me, "complainings")).count();
        long msgAct = 0, compAct = 0;
        for (JSONObject a : s.activities.values()) {
            if (a.getLongValue("owner") != me) continue;
            boolean comp = a.getIntValue("type") >= 10;
            if (a.getLongValue("createAt") > s.seen(me, comp ? "complainingActivities" : "messageActivities")) {
                if (comp) compAct++;
                else msgAct++;
            }
        }
        JSONObject chats = new JSONObject(true), applies = new JSONObject(true);
        for (JSONObject c : s.chats.values()) {
            long cid = c.getLongValue("_id");
            if (Store.in(c.getJSONArray("members"), me)) {
                long n = s.chatMessages.values().stream().filter(m -> m.getLongValue("chatId") == cid
                        && m.getLongValue("user") != me && m.getLongValue("createAt") > s.seen(me, "chat" + cid)).count();
                if (n > 0) chats.put(String.valueOf(cid), n);
            }
            if (c.getLongValue("owner") == me && !c.getJSONArray("applies").isEmpty()) {
                applies.put(String.valueOf(cid), c.getJSONArray("applies").size());
            }
        }
        JSONArray ask = new JSONArray(), answer = new JSONArray();
        for (JSONObject q : s.questions.values()) {
            long qid = q.getLongValue("_id"), asker = q.getLongValue("user"), seen = s.seen(me, "q" + qid);
            for (JSONObject f : s.questionFeeds.values()) {
                if (f.getLongValue("questionId") != qid || f.getLongValue("createAt") <= seen) continue;
                if (asker == me && f.getLongValue("user") != me && !answer.contains(qid)) answer.add(qid);
                if (asker != me && f.getLongValue("answerer") == me && f.getLongValue("user") == asker && !ask.contains(qid)) ask.add(qid);
            }
        }
        JSONObject u = s.users.get(me);
        return Store.obj("messageNew", msgNew, "messageActivity", msgAct, "complainingNew", compNew,
                "complainingActivity", compAct, "chats", chats, "chatApplies", applies, "questionAsk", ask,
                "questionAnswer", answer, "cash", u.getIntValue("cashNew"), "sms", u.getIntValue("smsUsed"));
    }
}
