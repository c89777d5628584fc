/*
 * Uploads a local file, passed as the "file" parameter, to a file server whose host comes from the
 * account, and parses the reply into a result chosen by each subclass. The base class resolves the
 * host, builds the path "s/file/" plus a one-character kind that each subclass returns from
 * createHttpClient, and always uses POST. UrlFileUpload keeps only the returned url string under
 * kind 'a'. ImageFileUpload builds an Image from the data object under kind 'i'.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.ralvevan.android.hzbjz.error.ApiException;
import com.ralvevan.android.hzbjz.error.ErrorCode;
import com.ralvevan.android.hzbjz.image.Image;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public abstract class FileUploadRequest<Result> extends JsonProtocol<Result> {
    private String filePath;

    @Override
    protected String getBaseUrl() {
        // Without a known host the upload cannot be addressed, so it fails with UNAUTHORIZED and
        // no cause.
        String fileServerHost = AccountManager.getFileServerHost();
        if (fileServerHost == null) {
            throw new ApiException(ErrorCode.UNAUTHORIZED, null);
        }
        if (!fileServerHost.startsWith("http")) {
            fileServerHost = "http://" + fileServerHost + "/api/";
        }
        return fileServerHost;
    }

    protected FileUploadRequest(String filePath, ValueListener<Result> listener) {
        super(listener);
        this.filePath = filePath;
    }

    @Override
    protected void addParams(Map<String, Object> map) {
        File file = new File(filePath);
        map.put("file", file);
    }

    @Override
    protected String notifyStart() {
        return "s/file/" + createHttpClient();
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }

    /**
     * Returns the character appended to the path; each subclass returns a fixed letter.
     */
    protected abstract char createHttpClient();

    public static class UrlFileUpload extends FileUploadRequest {
        private String url;

        @Override
        protected Object getResult() {
            return buildUserAgent();
        }

        public UrlFileUpload(String filePath, ValueListener listener) {
            super(filePath, listener);
        }

        @Override
        protected char createHttpClient() {
            return 'a';
        }

        /**
         * Returns the url parsed by onJsonSuccess; getResult forwards it, so it is null before a
         * response.
         */
        protected String buildUserAgent() {
            return url;
        }

        @Override
        protected void onJsonSuccess(JSONObject jsonObject) {
            JSONObject jData = jsonObject.optJSONObject("data");
            url = jData.optString("url");
        }
    }

    public static class ImageFileUpload extends FileUploadRequest<Image> {
        private Image image;

        public ImageFileUpload(String filePath, ValueListener<Image> listener) {
            super(filePath, listener);
        }

        @Override
        protected char createHttpClient() {
            return 'i';
        }

        @Override
        public Image getResult() {
            return image;
        }

        @Override
        protected void onJsonSuccess(JSONObject jsonObject) {
            JSONObject jData = jsonObject.optJSONObject("data");
            image = Image.fromJSON(jData);
        }
    }
}
