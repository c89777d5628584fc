// Replacement of xUtils 2 (com.lidroid.xutils) for this app: response of a request made over HttpURLConnection;
// the body (or the error body for status >= 400) is read once by readString or readFile.
package com.lidroid.xutils.http;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class ResponseStream {
    private final HttpURLConnection conn;
    private final int statusCode;
    private final String reasonPhrase;
    private final BasicHttpResponse baseResponse;

    ResponseStream(HttpURLConnection conn) throws IOException {
        this.conn = conn;
        statusCode = conn.getResponseCode();
        reasonPhrase = conn.getResponseMessage();
        // The HttpResponse is rebuilt from the status line and headers only, always tagged
        // HTTP/1.1 and with no entity, so its getEntity() is null, unlike xUtils, where it is the
        // HttpClient response itself.
        baseResponse = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, statusCode, reasonPhrase));
        for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
            if (e.getKey() != null) {
                for (String v : e.getValue()) {
                    baseResponse.addHeader(e.getKey(), v);
                }
            }
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getReasonPhrase() {
        return reasonPhrase;
    }

    public HttpResponse getBaseResponse() {
        return baseResponse;
    }

    public String readString() throws IOException {
        return readString(null);
    }

    public void readFile(String path) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            copy(out, null, 0);
        }
    }

    String readString(HttpHandler<?> progress) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(out, progress, 0);
        String type = conn.getContentType();
        int i = type == null ? -1 : type.toLowerCase().indexOf("charset=");
        String charset = i < 0 ? "UTF-8" : type.substring(i + 8).split(";")[0].trim().replace("\"", "");
        return out.toString(charset);
    }

    void copy(OutputStream out, HttpHandler<?> progress, long done) throws IOException {
        long length = conn.getContentLengthLong();
        long total = length < 0 ? -1 : length + done;
        try (InputStream in = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    if (progress != null) {
                        progress.progress(total, done, false, false);
                    }
                }
            }
        }
        if (progress != null) {
            progress.progress(total, done, false, true);
        }
    }
}
