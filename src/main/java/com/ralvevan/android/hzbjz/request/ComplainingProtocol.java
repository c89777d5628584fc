/*
 * Sends a non-empty text to the "s/complaining" path by POST. When the JSON reply has code 0, it
 * stores the returned complaining in the local group and id tables, raises a stats counter and
 * broadcasts a change notice. BaseProtocol.execute reads the path from notifyStart and the method
 * from notifyCancelled when it builds the call.
 */
package com.ralvevan.android.hzbjz.request;

import android.content.Intent;
import android.text.TextUtils;

import com.ralvevan.android.hzbjz.Hzb;
import com.ralvevan.android.hzbjz.dao.GroupDao;
import com.ralvevan.android.hzbjz.dao.IdDao;
import com.ralvevan.android.hzbjz.entity.Complaining;
import com.ralvevan.android.hzbjz.entity.ComplainingId;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.util.StatsManager;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.Map;

import org.json.JSONObject;

public class ComplainingProtocol extends JsonProtocol<Void> {

    private final String text;

    public ComplainingProtocol(String text, ValueListener<Void> listener) {
        super(listener);

        this.text = text;

        // Empty or null text fails here, before any request exists, and the exception reaches the
        // code calling the constructor rather than the listener.
        if (TextUtils.isEmpty(text)) {
            throw new RuntimeException("Text should not be empty!");
        }
    }

    @Override
    protected void addParams(Map<String, Object> params) {
        params.put("text", text);
    }

    @Override
    protected void onJsonSuccess(JSONObject jsonResponse) {
        JSONObject jsonData = jsonResponse.optJSONObject("data");

        // Runs only after JsonProtocol.handleResult has seen code 0. The _id read from the parsed
        // object keys both the id table entry and the broadcast extra.
        Complaining complaining = Complaining.fromJSON(jsonData);
        GroupDao.insertOrUpdate(complaining);
        IdDao.insertId(ComplainingId.class, complaining._id);

        StatsManager.getInstance().incGossipPublish();

        // Broadcast the published complaining
        Intent intent = new Intent();
        intent.setAction("hzbjz.complaining.action.changed");
        intent.putExtra("hzbjz.activity.extra.complaining-id", complaining._id);
        intent.putExtra("hzbjz.activity.extra.flag", 2);
        Hzb.getContext().sendBroadcast(intent);
    }

    @Override
    protected String notifyStart() {
        return "s/complaining";
    }

    @Override
    protected HttpMethod notifyCancelled() {
        return HttpMethod.POST;
    }
}
