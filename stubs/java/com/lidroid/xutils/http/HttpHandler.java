// Replacement of xUtils 2 (com.lidroid.xutils) for this app: one request over HttpURLConnection. Run on a
// background thread it reports to its RequestCallBack (body as a String, or written to the target file
// with Range resume); connect() alone is the synchronous path. Only cancel is supported.
package com.lidroid.xutils.http;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.task.TaskHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HttpHandler<T> implements TaskHandler, Runnable {
    private static final int TIMEOUT = 15000;

    private final HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callback;
    private final String target;
    private final boolean autoResume;
    private volatile boolean cancelled;
    private volatile HttpURLConnection conn;
    private ResponseStream response;
    private long lastProgress;

    public HttpHandler(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callback,
            String target, boolean autoResume) {
        this.method = method;
        this.url = url;
        this.params = params == null ? new RequestParams() : params;
        this.callback = callback;
        this.target = target;
        this.autoResume = autoResume;
    }

    public ResponseStream connect() throws HttpException {
        try {
            return connect(0);
        } catch (IOException e) {
            throw failure(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        Object result = null;
        HttpException error = null;
        if (!cancelled) {
            callback.onStart();
            try {
                result = target == null ? fetch() : download();
            } catch (HttpException e) {
                error = e;
            } catch (IOException e) {
                error = failure(e);
            }
        }
        if (cancelled) {
            callback.onCancelled();
        } else if (error != null) {
            callback.onFailure(error, error.getMessage());
        } else {
            callback.onSuccess(new ResponseInfo<>(response.getBaseResponse(), (T) result, false));
        }
    }

    private static HttpException failure(IOException e) {
        HttpException error = new HttpException(0, e.getMessage());
        error.initCause(e);
        return error;
    }

    private String fetch() throws IOException, HttpException {
        ResponseStream rs = connect(0);
        String body = rs.readString(this);
        if (rs.getStatusCode() >= 300) {
            // The message is the response body when there is one, unlike xUtils, which uses the
            // status line's reason phrase.
            throw new HttpException(rs.getStatusCode(), TextUtils.isEmpty(body) ? rs.getReasonPhrase() : body);
        }
        return body;
    }

    private File download() throws IOException, HttpException {
        File file = new File(target);
        long start = autoResume && file.isFile() ? file.length() : 0;
        ResponseStream rs = connect(start);
        int status = rs.getStatusCode();
        if (status == 416 && autoResume) {
            return file;
        }
        if (status >= 300) {
            String body = rs.readString();
            throw new HttpException(status, TextUtils.isEmpty(body) ? rs.getReasonPhrase() : body);
        }
        boolean append = status == 206;
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            rs.copy(out, this, append ? start : 0);
        }
        return file;
    }

    private ResponseStream connect(long rangeStart) throws IOException {
        boolean hasBody = method == HttpMethod.POST;
        boolean multipart = false;
        StringBuilder form = new StringBuilder();
        for (Object[] p : params.bodyParams) {
            if (p[1] instanceof File) {
                multipart = true;
                continue;
            }
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode((String) p[0], "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(p[1]), "UTF-8"));
        }
        String u = url;
        if (!hasBody && form.length() > 0) {
            u += (u.indexOf('?') < 0 ? "?" : "&") + form;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
        conn = c;
        if (cancelled) {
            throw new IOException("cancelled");
        }
        c.setConnectTimeout(TIMEOUT);
        c.setReadTimeout(TIMEOUT);
        c.setUseCaches(false);
        c.setRequestMethod(method.name());
        for (String[] h : params.headers) {
            c.addRequestProperty(h[0], h[1]);
        }
        if (rangeStart > 0) {
            c.setRequestProperty("Range", "bytes=" + rangeStart + "-");
        }
        if (hasBody) {
            List<Object> parts = new ArrayList<>();
            if (multipart) {
                String boundary = "----xUtils" + UUID.randomUUID().toString().replace("-", "");
                c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                for (Object[] p : params.bodyParams) {
                    String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
                    if (p[1] instanceof File) {
                        File f = (File) p[1];
                        String type = URLConnection.guessContentTypeFromName(f.getName());
                        head += "; filename=\"" + f.getName() + "\"\r\nContent-Type: "
                                + (type == null ? "application/octet-stream" : type) + "\r\n\r\n";
                        parts.add(head.getBytes(StandardCharsets.UTF_8));
                        parts.add(f);
                        parts.add("\r\n".getBytes(StandardCharsets.UTF_8));
                    } else {
                        head += "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + p[1] + "\r\n";
                        parts.add(head.getBytes(StandardCharsets.UTF_8));
                    }
                }
                parts.add(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            } else {
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                parts.add(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            writeBody(c, parts);
        }
        return response = new ResponseStream(c);
    }

    private void writeBody(HttpURLConnection c, List<Object> parts) throws IOException {
        long total = 0;
        for (Object part : parts) {
            total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
        }
        c.setDoOutput(true); // buffered, not streaming: the JDK drops 401 bodies of streamed requests
        long done = 0;
        try (OutputStream out = c.getOutputStream()) {
            for (Object part : parts) {
                if (part instanceof byte[]) {
                    out.write((byte[]) part);
                    done += ((byte[]) part).length;
                    continue;
                }
                try (InputStream in = new FileInputStream((File) part)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        progress(total, done, true, false);
                    }
                }
            }
        }
        progress(total, done, true, true);
    }

    void progress(long total, long current, boolean uploading, boolean force) throws IOException {
        if (cancelled) {
            throw new IOException("cancelled");
        }
        long now = System.currentTimeMillis();
        if (callback != null && (force || now - lastProgress >= callback.getRate())) {
            lastProgress = now;
            callback.onLoading(total, current, uploading);
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
        HttpURLConnection c = conn;
        if (c != null) {
            c.disconnect();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
