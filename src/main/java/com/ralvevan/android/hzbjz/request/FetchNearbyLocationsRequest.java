/*
 * Asks the pois path for places near a latitude and longitude, sent as lat and long POST
 * parameters. The data array is parsed into Location objects that getResult returns, and nothing
 * is stored locally.
 */
package com.ralvevan.android.hzbjz.request;

import com.ralvevan.android.hzbjz.entity.Location;
import com.ralvevan.android.hzbjz.request.base.JsonProtocol;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchNearbyLocationsRequest extends JsonProtocol {

    private double latitude;
    private double longitude;
    private List<Location> locations;

    public FetchNearbyLocationsRequest(double latitude, double longitude, ValueListener<List<Location>> listener) {
        super(listener);

        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected String notifyStart() {
        return "s/pois";
    }

    @Override
    protected void addParams(Map bo) {
        bo.put("lat", latitude);
        bo.put("long", longitude);
    }

    @Override
    protected void onJsonSuccess(JSONObject json) {
        JSONArray jArr = json.optJSONArray("data");
        // A new list is made on every success, so two successful calls never mix their results.
        locations = new ArrayList<Location>();
        for (int i = 0; i < jArr.length(); i++) {
            JSONObject jObj = jArr.optJSONObject(i);
            // Entries that are not JSON objects give null from optJSONObject and are skipped
            // rather than passed to Location.fromJSON.
            if ( jObj != null ) {
                Location location = Location.fromJSON(jObj);
                locations.add(location);
            }
        }
    }

    @Override
    protected HttpRequest.HttpMethod notifyCancelled() {
        return HttpRequest.HttpMethod.POST;
    }

    @Override
    protected Object getResult() {
        return createHttpClient();
    }

    /**
     * Null until a successful response has been parsed.
     */
    protected List<Location> createHttpClient() {
        return locations;
    }

}
