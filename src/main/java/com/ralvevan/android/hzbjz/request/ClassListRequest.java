/*
 * Fetches the class list with a GET to "s/classes" and turns each element of the response "data"
 * array into a Klass. The base JsonProtocol takes the path from notifyStart and the HTTP method
 * from notifyCancelled, passes the parsed body to onJsonSuccess, and hands getResult's list to the
 * listener.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.entity.Klass;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassListRequest extends JsonProtocol {

    /**
     * Stays null until onJsonSuccess has run, so getResult returns null before a successful
     * response.
     */
    List<Klass> klasses;

    @Override protected Object getResult() {
        return getData();
    }

    public ClassListRequest(ValueListener<List<Klass>> listener) {
        super(listener);
    }

    @Override protected void addParams(Map params) {
    }

    @Override protected void onJsonSuccess(JSONObject json) {
        JSONArray dataJsonArray = json.optJSONArray("data");
        List<Klass> klasses = new ArrayList<Klass>();
        // An element that throws JSONException while being read or converted is skipped, so the
        // list can be shorter than the array.
        for (int i = 0; i < dataJsonArray.length(); i++) {
            try {
                JSONObject dataJson = dataJsonArray.getJSONObject(i);
                Klass datum = Klass.fromJSON(dataJson);
                klasses.add(datum);
            } catch (JSONException e) {
                // Ignore this data
            }
        }
        this.klasses = klasses;
    }

    @Override protected String notifyStart() {
        return "s/classes";
    }

    @Override protected HttpMethod notifyCancelled() {
        return HttpMethod.GET;
    }

    protected List<Klass> getData() {
        return klasses;
    }

}
