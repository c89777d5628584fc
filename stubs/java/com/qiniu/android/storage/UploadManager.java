// Stand-in for the Qiniu Android SDK (com.qiniu.android): Qiniu's cloud can't be reached here, so
// put() uploads to the address the upload token names. Token format (set by the backend stand-in):
// "<base64url of the upload URL>:<random>". On a background thread it POSTs multipart/form-data
// (fields key, token, the options' params; file part "file"), reports progress and calls the
// completion handler with the parsed JSON reply on the main looper.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class UploadManager {
    private final Handler main = new Handler(Looper.getMainLooper());

    public void put(final String filePath, final String key, final String token,
            final UpCompletionHandler completionHandler, final UploadOptions options) {
        new Thread("qiniu-upload") {
            @Override
            public void run() {
                upload(new File(filePath), key, token, completionHandler, options);
            }
        }.start();
    }

    private void upload(File file, final String key, String token, final UpCompletionHandler handler, final UploadOptions options) {
        ResponseInfo info;
        JSONObject body = null;
        try {
            if (cancelled(options)) throw new InterruptedException();
            int colon = token == null ? -1 : token.indexOf(':');
            // A null token or one with no colon ends as NETWORK_ERROR (-1) through the generic
            // catch below, while the Qiniu SDK reports an invalid-argument status without trying
            // the upload.
            if (colon <= 0) throw new IllegalArgumentException("invalid upload token");
            URL url = new URL(new String(Base64.decode(token.substring(0, colon), Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8));

            Map<String, String> fields = new LinkedHashMap<String, String>();
            if (options != null && options.params != null) fields.putAll(options.params);
            if (key != null) fields.put("key", key);
            fields.put("token", token);
            String boundary = "----qiniu" + UUID.randomUUID();
            StringBuilder head = new StringBuilder();
            for (Map.Entry<String, String> f : fields.entrySet()) {
                head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(f.getKey())
                        .append("\"\r\n\r\n").append(f.getValue()).append("\r\n");
            }
            String mime = options != null && options.mimeType != null ? options.mimeType : "application/octet-stream";
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                    .append(file.getName()).append("\"\r\nContent-Type: ").append(mime).append("\r\n\r\n");
            byte[] headBytes = head.toString().getBytes(StandardCharsets.UTF_8);
            byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
            long total = headBytes.length + file.length() + tail.length;

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(60000);
                // The whole file goes out in one fixed-length multipart POST whatever its size,
                // unlike the Qiniu SDK, which switches to chunked, resumable upload for large
                // files.
                conn.setFixedLengthStreamingMode(total);
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                OutputStream out = conn.getOutputStream();
                out.write(headBytes);
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[16 * 1024];
                    long sent = headBytes.length;
                    int n, lastPercent = -1;
                    while ((n = in.read(buf)) > 0) {
                        if (cancelled(options)) throw new InterruptedException();
                        out.write(buf, 0, n);
                        sent += n;
                        int percent = (int) (sent * 95 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            progress(key, options, percent / 100.0);
                        }
                    }
                } finally {
                    in.close();
                }
                out.write(tail);
                out.close();

                int status = conn.getResponseCode();
                InputStream resp = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                String text = resp == null ? "" : readAll(resp);
                try {
                    body = new JSONObject(text);
                } catch (Exception notJson) {
                    body = null;
                }
                String error = status == 200 ? null : (body != null && body.has("error") ? body.optString("error") : text);
                info = new ResponseInfo(status, error);
            } finally {
                conn.disconnect();
            }
        } catch (InterruptedException e) {
            info = new ResponseInfo(ResponseInfo.CANCELLED, "cancelled by user");
        } catch (Exception e) {
            info = new ResponseInfo(ResponseInfo.NETWORK_ERROR, e.toString());
        }
        if (info.isOK()) progress(key, options, 1.0);
        final ResponseInfo result = info;
        final JSONObject response = body;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) handler.complete(key, result, response);
            }
        });
    }

    private static boolean cancelled(UploadOptions options) {
        return options != null && options.cancellationSignal != null && options.cancellationSignal.isCancelled();
    }

    private void progress(final String key, final UploadOptions options, final double percent) {
        if (options == null || options.progressHandler == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                options.progressHandler.progress(key, percent);
            }
        });
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
