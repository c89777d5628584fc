/*
 * Posts an emoji with its text, image url and size to a path keyed by the emoji id. The reply's
 * "data" object is parsed into a PraiseInfo, which is returned as the result. Nothing is written
 * to a local store.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.entity.PraiseInfo;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

import org.json.JSONObject;

public class PostEmojiRequest extends JsonProtocol<Object> {
    private String text;
    /**
     * Boxed, and formatted with %d into the path, so a null id prints as "null" there.
     */
    private Long emojiId;
    private String url;
    private PraiseInfo praise;
    private int height;
    private int width;

    public PostEmojiRequest(AsyncCallbackTask.TaskCallback<PraiseInfo> callback, Long emojiId, String text, String url, int width, int height) {
        super(callback);

        this.emojiId = emojiId;
        this.text = text;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onJsonSuccess(JSONObject response) {
        praise = PraiseInfo.fromJson(response.optJSONObject("data"));
    }

    @Override
    protected String notifyStart() {
        // With emojiId 7 the path is s/emoji/7.
        return String.format("s/emoji/%d", emojiId);
    }

    @Override
    protected void addParams(Map<String, Object> params) {
        params.put("text", text);
        params.put("url", url);
        // Width and height are put as boxed Integers, not as strings.
        params.put("width", width);
        params.put("height", height);
    }

    /**
     * Holds null until a successful response has been parsed.
     */
    protected PraiseInfo getPraise() {
        return praise;
    }

    @Override
    protected Object getResult() {
        return getPraise();
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }
}
