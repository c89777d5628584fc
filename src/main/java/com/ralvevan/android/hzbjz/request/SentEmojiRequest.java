/*
 * Loads a list of emoji records with a GET to s/emoji/sent, passing an until marker. Each element
 * of the reply's "data" array is parsed into a PraiseInfo. All of them are saved through QueryDao
 * and returned as the result list.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.QueryDao;
import com.ralvevan.android.hzbjz.entity.PraiseInfo;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SentEmojiRequest extends JsonProtocol<Object> {

    /**
     * Boxed, and put into the params as is, null included.
     */
    private Long until;
    private List<PraiseInfo> praises;

    public SentEmojiRequest(AsyncCallbackTask.TaskCallback<List<PraiseInfo>> callback, Long until) {
        super(callback);
        this.until = until;
    }

    @Override
    protected void onJsonSuccess(JSONObject response) {
        JSONArray data = response.optJSONArray("data");
        // The local list shadows the field and is assigned to it only after QueryDao has saved it.
        List<PraiseInfo> praises = new ArrayList<PraiseInfo>();

        for (int i = 0; i < data.length(); i ++) {
            // optJSONObject gives null for a non-object element, and that null is passed to
            // PraiseInfo.fromJson without a check.
            praises.add(PraiseInfo.fromJson(data.optJSONObject(i)));
        }

        QueryDao.insertOrUpdateAll(praises);

        this.praises = praises;
    }

    @Override
    protected String notifyStart() {
        return "s/emoji/sent";
    }

    @Override
    protected void addParams(Map<String, Object> params) {
        // Keeps any params the base class adds, then adds until.
        super.addParams(params);
        params.put("until", until);
    }

    protected List<PraiseInfo> getPraises() {
        return praises;
    }

    @Override
    protected Object getResult() {
        return getPraises();
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.GET;
    }
}
