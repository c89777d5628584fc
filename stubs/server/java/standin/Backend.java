// Stand-in for the app's backend server: HTTP API under /api/, the chat websocket at /api/socket,
// uploaded files, mobile web pages, the Qiniu upload host, the demo screen's outside hosts and the
// app's latest published version (none at start) for the update check.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoWSD;
import fi.iki.elonen.NanoWSD.WebSocketFrame;
import fi.iki.elonen.NanoWSD.WebSocketFrame.CloseCode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public final class Backend {

    public interface Handler { Object handle(Req r) throws Exception; }

    /** An error reply: HTTP status plus domain code (0 = empty body). */
    static final class Fail extends RuntimeException {
        final int status, code;
        Fail(int status, int code) { super(status + "/" + code, null, false, false); this.status = status; this.code = code; }
    }

    static Fail fail(int status, int code) { return new Fail(status, code); }

    private static Backend running;

    public final int port;
    private final Store store = new Store();
    private final List<Object[]> routes = new ArrayList<>();
    private final Set<Sock> socks = ConcurrentHashMap.newKeySet();
    private final Server server;
    private ScheduledExecutorService pinger;
    private JSONObject weather = Store.obj("city", "北京", "temp", 20, "time", "10:00");
    private volatile JSONObject latestVersion = new JSONObject();
    private byte[] download = new byte[0];
    private byte[] icon;

    private Backend(int port) {
        this.port = port;
        server = new Server(port);
        Accounts.routes(this);
        Messages.routes(this);
        Complaints.routes(this);
        Chats.routes(this);
        Classes.routes(this);
        Questions.routes(this);
    }

    public static synchronized Backend start(int port) {
        if (running != null) return running;
        Backend b = new Backend(port);
        try {
            b.server.start(0, true);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        b.pinger = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "standin-ping");
            t.setDaemon(true);
            return t;
        });
        b.pinger.scheduleAtFixedRate(() -> {
            for (Sock s : b.socks) s.sendQuietly("{\"type\":\"ping\"}");
        }, 20, 20, TimeUnit.SECONDS);
        running = b;
        return b;
    }

    public void stop() {
        synchronized (Backend.class) {
            if (running == this) running = null;
        }
        pinger.shutdownNow();
        server.stop();
    }

    public static void main(String[] args) throws Exception {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Backend stand-in at http://" + b.hostPort() + "/api/");
        new CountDownLatch(1).await();
    }

    // ---- Java API for tests

    public Store store() { return store; }

    public String hostPort() { return "localhost:" + port; }

    public String vcode(String mobile) {
        synchronized (store) { return store.vcodes.get(mobile); }
    }

    public long createUser(String mobile, String password, String name, int type) {
        synchronized (store) { return store.newUser(mobile, password, name, type).getLongValue("_id"); }
    }

    public long createClass(long teacherId, String name, String schoolName, String area) {
        synchronized (store) { return store.newClass(teacherId, name, schoolName, area).getLongValue("_id"); }
    }

    public void addKid(long parentId, String kidName, long classId) {
        synchronized (store) { store.addKid(parentId, kidName, classId); }
    }

    public List<String> pushes(long userId) {
        synchronized (store) { return new ArrayList<>(store.pushes.getOrDefault(userId, new ArrayList<>())); }
    }

    public void setWeather(String city, int temp, String time) {
        weather = Store.obj("city", city, "temp", temp, "time", time);
    }

    /** Publishes the app's latest version, downloadable below /download/, for the update check. */
    public void setLatestVersion(int versionCode, String versionName, String notes) {
        latestVersion = Store.obj("versionCode", versionCode, "versionName", versionName, "notes", notes,
                "url", "http://" + hostPort() + "/download/hzbjz-" + versionName + ".apk");
    }

    public void setDownload(byte[] bytes) { download = bytes; }

    // ---- routing

    /** Registers a handler for METHOD + path below /api/ ("s/chat/{id}/member"). */
    void on(String method, String pattern, Handler h) {
        routes.add(new Object[]{method, pattern.split("/"), h});
    }

    private Response api(IHTTPSession s, String path) throws Exception {
        String[] segs = path.split("/");
        for (Object[] route : routes) {
            String[] p = (String[]) route[1];
            if (!route[0].equals(s.getMethod().name()) || p.length != segs.length) continue;
            Map<String, String> vars = new HashMap<>();
            boolean match = true;
            for (int i = 0; i < p.length && match; i++) {
                if (p[i].startsWith("{")) vars.put(p[i].substring(1, p[i].length() - 1), segs[i]);
                else match = p[i].equals(segs[i]);
            }
            if (!match) continue;
            Req r = new Req(this, s, vars);
            Object data;
            synchronized (store) {
                if (path.startsWith("s/")) r.me = auth(s);
                data = ((Handler) route[2]).handle(r);
            }
            return json(200, data == null ? Store.obj("code", 0) : Store.obj("code", 0, "data", data));
        }
        return json(404, Store.obj("code", 8003));
    }

    private long auth(IHTTPSession s) {
        String h = s.getHeaders().get("authorization");
        if (h == null || !h.startsWith("Basic ")) throw fail(401, 0);
        String cred;
        try {
            cred = new String(Base64.getMimeDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw fail(401, 0);
        }
        int i = cred.indexOf(':');
        try {
            long uid = Long.parseLong(cred.substring(0, Math.max(i, 0)));
            JSONObject u = store.users.get(uid);
            if (u != null && u.getString("token") != null && u.getString("token").equals(cred.substring(i + 1))) return uid;
        } catch (NumberFormatException e) {
            // fall through
        }
        throw fail(401, 0);
    }

    private Response http(IHTTPSession s) {
        String uri = s.getUri();
        try {
            if (uri.startsWith("/api/")) return api(s, uri.substring(5));
            if (uri.startsWith("/files/")) {
                byte[] f;
                synchronized (store) { f = store.files.get(uri.substring(7)); }
                if (f == null) return text(404, "text/plain", "not found");
                return bytes(s, f, mime(uri));
            }
            if (uri.startsWith("/download/")) return bytes(s, download, "application/octet-stream");
            if (uri.equals("/update/latest")) return json(200, latestVersion);
            if (uri.equals("/weather/data/sk/101010100.html")) return json(200, Store.obj("weatherinfo", weather));
            if (uri.equals("/qiniu/up") && s.getMethod() == Method.POST) return qiniu(s);
            if (uri.equals("/m/images/icon.png")) return bytes(s, icon(), "image/png");
            if (uri.startsWith("/m/")) {
                String page = s.getParameters().getOrDefault("page", List.of(uri.substring(3))).get(0);
                return text(200, "text/html", "<html><body><h1>" + page + "</h1></body></html>");
            }
            return text(404, "text/plain", "not found");
        } catch (Fail f) {
            return f.code == 0 ? text(f.status, "text/plain", "") : json(f.status, Store.obj("code", f.code));
        } catch (Exception e) {
            e.printStackTrace();
            return text(500, "text/plain", "");
        }
    }

    private Response qiniu(IHTTPSession s) throws Exception {
        Req r = new Req(this, s, new HashMap<>());
        synchronized (store) {
            if (!store.qiniuTokens.contains(r.str("token", ""))) throw fail(401, 0);
            byte[] f = r.files.get("file");
            String key = r.need("key");
            if (f == null) throw fail(400, 8000);
            store.files.put(key, f);
            // The hash in this reply is Java's array hash code in hex. Qiniu's upload reply
            // instead carries a content etag computed from SHA-1 digests of the file.
            return json(200, Store.obj("key", key, "hash", Integer.toHexString(java.util.Arrays.hashCode(f))));
        }
    }

    private synchronized byte[] icon() throws IOException {
        if (icon == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", out);
            icon = out.toByteArray();
        }
        return icon;
    }

    /** Serves bytes with HTTP Range support. */
    private static Response bytes(IHTTPSession s, byte[] data, String mime) {
        String range = s.getHeaders().get("range");
        int len = data.length;
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            int start, end = len - 1;
            try {
                if (se[0].isEmpty()) {
                    start = Math.max(0, len - Integer.parseInt(se[1].trim()));
                } else {
                    start = Integer.parseInt(se[0].trim());
                    if (se.length > 1 && !se[1].trim().isEmpty()) end = Math.min(end, Integer.parseInt(se[1].trim()));
                }
            } catch (NumberFormatException e) {
                start = 0;
            }
            if (start >= len || start > end) {
                Response r = text(416, "text/plain", "");
                r.addHeader("Content-Range", "bytes */" + len);
                return r;
            }
            Response r = Server.newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mime,
                    new ByteArrayInputStream(data, start, end - start + 1), end - start + 1);
            r.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + len);
            r.addHeader("Accept-Ranges", "bytes");
            return r;
        }
        Response r = Server.newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(data), len);
        r.addHeader("Accept-Ranges", "bytes");
        return r;
    }

    static String mime(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".amr")) return "audio/amr";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        String m = Server.getMimeTypeForFile(n);
        return m == null ? "application/octet-stream" : m;
    }

    private static Response json(int status, Object body) {
        return text(status, "application/json; charset=UTF-8",
                JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect));
    }

    private static Response text(int status, String mime, String body) {
        return Server.newFixedLengthResponse(Response.Status.lookup(status), mime, body);
    }

    // ---- request

    /** One API call: caller, path variables, params (query + body, repeated keys kept) and files. */
    public static final class Req {
        final Backend b;
        final Store s;
        long me = -1;
        final Map<String, String> vars;
        final Map<String, List<String>> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        Req(Backend b, IHTTPSession session, Map<String, String> vars) throws Exception {
            this.b = b;
            this.s = b.store;
            this.vars = vars;
            Map<String, String> tmp = new HashMap<>();
            Method m = session.getMethod();
            if (m == Method.POST || m == Method.PUT) {
                String ct = session.getHeaders().get("content-type");
                if (ct != null && ct.startsWith("multipart/") && !ct.contains("charset")) {
                    session.getHeaders().put("content-type", ct + "; charset=UTF-8"); // text parts are UTF-8
                }
                session.parseBody(tmp);
            } else {
                int n = Integer.parseInt(session.getHeaders().getOrDefault("content-length", "0").trim());
                if (n > 0) {
                    byte[] body = new byte[n];
                    new DataInputStream(session.getInputStream()).readFully(body);
                    String ct = session.getHeaders().getOrDefault("content-type", "");
                    if (ct.startsWith("application/x-www-form-urlencoded")) decode(new String(body, StandardCharsets.UTF_8));
                }
            }
            for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
                params.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).addAll(e.getValue());
            }
            for (Map.Entry<String, String> e : tmp.entrySet()) {
                File f = new File(e.getValue());
                if (!e.getKey().equals("postData") && !e.getKey().equals("content") && f.isFile()) {
                    files.put(e.getKey(), Files.readAllBytes(f.toPath()));
                    fileNames.put(e.getKey(), str(e.getKey(), ""));
                }
            }
        }

        private void decode(String body) throws Exception {
            for (String kv : body.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                params.computeIfAbsent(k, x -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        boolean has(String k) { return str(k) != null; }

        String str(String k) {
            List<String> v = params.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String str(String k, String def) { String v = str(k); return v == null ? def : v; }

        String need(String k) {
            String v = str(k);
            if (v == null || v.isEmpty()) throw fail(400, 8000);
            return v;
        }

        List<String> all(String k) { return params.getOrDefault(k, new ArrayList<>()); }

        List<Long> longs(String k) {
            List<Long> out = new ArrayList<>();
            for (String v : all(k)) out.add(parse(v));
            return out;
        }

        long lng(String k, long def) { String v = str(k); return v == null || v.isEmpty() ? def : parse(v); }

        int num(String k, int def) { return (int) lng(k, def); }

        double dbl(String k) {
            try {
                return Double.parseDouble(need(k));
            } catch (NumberFormatException e) {
                throw fail(400, 8000);
            }
        }

        long id(String var) { return parse(vars.get(var)); }

        JSONObject meDoc() { return s.users.get(me); }

        private static long parse(String v) {
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(v.trim());
                } catch (NumberFormatException e2) {
                    throw fail(400, 8000);
                }
            }
        }
    }

    // ---- websocket

    private long socketUser(IHTTPSession s) {
        try {
            String[] parts = s.getHeaders().getOrDefault("authentication", "").trim().split(" +");
            Base64.Decoder d = Base64.getMimeDecoder();
            String date = new String(d.decode(parts[0]), StandardCharsets.UTF_8);
            String rest = new String(d.decode(parts[1]), StandardCharsets.UTF_8);
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            if (Math.abs(f.parse(date).getTime() - f.parse(f.format(new Date())).getTime()) > 86400000L) return -1;
            String tail = String.valueOf(Integer.parseInt(date) * 2);
            if (!rest.endsWith(tail)) return -1;
            long uid = Long.parseLong(rest.substring(0, rest.length() - tail.length()));
            synchronized (store) { return store.users.containsKey(uid) ? uid : -1; }
        } catch (Exception e) {
            return -1;
        }
    }

    private void onFrame(Sock sock, String text) {
        JSONObject j;
        try {
            j = JSON.parseObject(text);
        } catch (Exception e) {
            return;
        }
        if (j == null) return;
        String type = j.getString("type");
        if ("login".equals(type)) {
            if (j.getLongValue("userid") == sock.authUser) sock.user = sock.authUser;
        } else if ("say".equals(type)) {
            Object c = j.get("content");
            JSONObject msg = c instanceof JSONObject ? (JSONObject) c : JSON.parseObject(String.valueOf(c));
            if (msg == null) return;
            List<Long> members;
            synchronized (store) {
                JSONObject chat = store.chats.get(msg.getLongValue("chatId"));
                if (chat == null) return;
                members = Store.ids(chat.getJSONArray("members"));
            }
            String out = JSON.toJSONString(Store.obj("type", "say", "content", msg), SerializerFeature.DisableCircularReferenceDetect);
            for (Sock o : socks) if (o != sock && members.contains(o.user)) o.sendQuietly(out);
        }
    }

    private final class Sock extends NanoWSD.WebSocket {
        final long authUser;
        long user;

        Sock(IHTTPSession s, long authUser) {
            super(s);
            this.authUser = authUser;
            this.user = authUser;
        }

        void sendQuietly(String text) {
            try {
                send(text);
            } catch (IOException e) {
                socks.remove(this);
            }
        }

        @Override protected void onOpen() {
            if (authUser < 0) {
                try {
                    close(CloseCode.PolicyViolation, "bad authentication", false);
                } catch (IOException e) {
                    // gone already
                }
            } else {
                socks.add(this);
            }
        }

        @Override protected void onClose(CloseCode code, String reason, boolean remote) { socks.remove(this); }

        @Override protected void onMessage(WebSocketFrame frame) { onFrame(this, frame.getTextPayload()); }

        @Override protected void onPong(WebSocketFrame frame) { }

        @Override protected void onException(IOException e) { socks.remove(this); }
    }

    private final class Server extends NanoWSD {
        Server(int port) { super(port); }

        @Override public Response serve(IHTTPSession s) {
            if (isWebsocketRequested(s) && !"/api/socket".equals(s.getUri())) return text(404, "text/plain", "");
            return super.serve(s);
        }

        @Override protected WebSocket openWebSocket(IHTTPSession s) { return new Sock(s, socketUser(s)); }

        @Override protected Response serveHttp(IHTTPSession s) { return http(s); }

        @Override protected boolean useGzipWhenAccepted(Response r) { return false; }
    }
}
