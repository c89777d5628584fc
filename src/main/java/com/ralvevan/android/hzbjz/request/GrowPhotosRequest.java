/*
 * Loads one page of the user's photos with a GET to "s/my/photos", sending the current cursor as
 * "until". The whole response "data" object is cached through ScratchDao, and its "minMessageId"
 * is stored in preferences under "growMinId". Its "photos" array becomes GrowImages appended to a
 * GrowData, which getResult returns.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.dao.ScratchDao;
import com.ralvevan.android.hzbjz.entity.GrowData;
import com.ralvevan.android.hzbjz.entity.GrowImages;
import com.ralvevan.android.hzbjz.entity.GrowJsonData;
import com.ralvevan.android.hzbjz.network.AsyncCallbackTask;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.util.PreferenceUtil;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrowPhotosRequest extends JsonProtocol {
    /**
     * Paging cursor: it starts as the constructor's value, is sent as "until", and is then
     * replaced by the server's "minMessageId".
     */
    private long minMessageId;
    private List<GrowImages> photos = new ArrayList<>();
    private GrowData growData = new GrowData();

    @Override
    protected Object getResult() {
        return getData();
    }

    public GrowPhotosRequest(long miniId, AsyncCallbackTask.TaskCallback<GrowData> callback) {
        super(callback);
        this.minMessageId = miniId;
    }

    @Override
    protected void onJsonSuccess(final JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        GrowJsonData jsonData = new GrowJsonData();
        jsonData.growData = data.toString();
        // optLong yields 0 when "minMessageId" is absent, and that 0 is what gets cached and saved
        // in preferences.
        minMessageId = data.optLong("minMessageId");
        jsonData.minMessageId = minMessageId;
        PreferenceUtil.setValue("growMinId", Long.valueOf(minMessageId));
        ScratchDao.insertOrUpdate(jsonData);//保存到数据库

        JSONArray gallery = data.optJSONArray("photos");
        // A missing "photos" array leaves the list empty, but the cursor is still set on growData.
        if (gallery != null) {
            int len = gallery.length();
            for (int i = 0; i < len; i++) {
                GrowImages image = GrowImages.fromJson(gallery.optJSONObject(i));
                photos.add(image);
            }
        }
        growData.setMinMessageId(minMessageId);
        growData.setPhotos(photos);
    }

    @Override
    protected String notifyStart() {
        // The %s placeholder always receives "my", so the path is fixed.
        return String.format("s/%s/photos", "my");
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.GET;
    }

    protected GrowData getData() {
        return growData;
    }

    @Override
    protected void addParams(Map params) {
        params.put("until", minMessageId);
    }
}
