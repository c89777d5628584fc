/*
 * GETs "s/contacts" with no parameters and turns the "circles" array under "data" into Klass
 * objects. Entries that are not JSON objects are skipped. The list is built locally and assigned
 * to the field only at the end, so getResult, through createHttpClient, returns null until a
 * response has been parsed. Nothing is written to the local store.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.entity.Klass;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the klasses listed as circles by the contacts endpoint
 */
public class GetContactKlassesRequest extends JsonProtocol {
    private List<Klass> klasses;

    @Override
    protected Object getResult() {
        return createHttpClient();
    }

    public GetContactKlassesRequest(ValueListener<List<Klass>> listener) {
        super(listener);
    }

    @Override
    protected void addParams(Map map) {

    }

    @Override
    protected void onJsonSuccess(JSONObject jsonObject) {
        JSONArray array = jsonObject.optJSONObject("data").optJSONArray("circles");
        List<Klass> klasses = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jObj = array.optJSONObject(i);
            if (jObj != null) {
                Klass k = Klass.fromJSON(jObj);
                klasses.add(k);
            }
        }
        this.klasses = klasses;
    }

    @Override
    protected String notifyStart() {
        return "s/contacts";
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.GET;
    }

    protected List<Klass> createHttpClient() {
        return klasses;
    }
}
