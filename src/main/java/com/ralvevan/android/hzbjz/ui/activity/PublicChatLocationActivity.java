/*
 * Lets the user pick a nearby place and send it into a chat. A Baidu map is built in code and
 * placed as the header of the location list, and the activity forwards resume, pause and destroy
 * to it. onCreate asks BaiduLocationHelper for the current position through a
 * LocationUpdateListener. loadNearbyLocations queries places around latitude and longitude. The
 * list's selected entry is sent as a location message when onDataReady fires.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.AbsListView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.entity.Chat;
import com.ralvevan.android.hzbjz.entity.Location;
import com.ralvevan.android.hzbjz.request.ChatUpdateRequest;
import com.ralvevan.android.hzbjz.request.FetchNearbyLocationsRequest;
import com.ralvevan.android.hzbjz.request.base.ValueListener;
import com.ralvevan.android.hzbjz.ui.adapter.LocationAdapter;
import com.ralvevan.android.hzbjz.util.BaiduLocationHelper;

import java.util.List;

public class PublicChatLocationActivity extends BaseActivity {
    private static final float DEFAULT_ZOOM = 10;
    private static final float MAX_ZOOM = 17;
    /**
     * Header height in dp, converted to pixels with the screen density; for example, 200 dp at
     * density 3.0 gives 600 px.
     */
    public static final int MAP_HEIGHT_DP = 200;
    private long chatId;
    private ListView locationList;

    MapView mapView;
    BaiduMap baiduMap;
    LocationAdapter locationAdapter;
    /**
     * Coordinates used for the nearby search; unless they are set before loadNearbyLocations runs,
     * the query uses 0,0.
     */
    double latitude;
    double longitude;
    private BaiduLocationHelper locationService = BaiduLocationHelper.getInstance();
    FetchNearbyLocationsRequest nearbyTask;
    ChatUpdateRequest sendLocationTask;

    private ValueListener<List<Location>> nearbyCallback = new NearbyLocationCallback(this);
    private ValueListener<Chat> sendCallback = new SelectLocationCallback(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_chat_location;
    }

    @Override
    protected void onDataReady() {
        // Sends only when a location is selected; otherwise nothing happens.
        if (locationAdapter.getSelectedLocation() != null) {
            sendSelectedLocation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to -1 when no chat id was passed.
        chatId = getIntent().getLongExtra("hzbjz.activity.extra.chat-id", -1);

        // Create map.
        BaiduMapOptions options = new BaiduMapOptions();
        options.compassEnabled(false);
        options.zoomControlsEnabled(true);
        options.zoomGesturesEnabled(true);
        options.scaleControlEnabled(true);
        options.mapType(BaiduMap.MAP_TYPE_NORMAL);
        // The map starts at DEFAULT_ZOOM, with the compass off and zoom controls, zoom gestures
        // and the scale shown.
        options.mapStatus(new MapStatus.Builder().zoom(DEFAULT_ZOOM).build());

        mapView = new MapView(this, options);
        // The map is a list header, so it needs AbsListView layout params.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mapView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                (int) (MAP_HEIGHT_DP * metrics.density)));

        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);

        locationList = (ListView) findViewById(R.id.location_list);
        // The header is added before setAdapter, because older Android versions throw if a header
        // is added after the adapter is set.
        locationList.addHeaderView(mapView);

        locationAdapter = new LocationAdapter(this);

        locationList.setAdapter(locationAdapter);
        locationService.requestLocation(new LocationUpdateListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView relies on the activity to forward its lifecycle calls so that map rendering
        // resumes and pauses with the screen.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map's resources after the activity itself is destroyed.
        mapView.onDestroy();
    }

    private boolean isNearbyTaskRunning() {
        return nearbyTask != null && !nearbyTask.isCancelled();
    }

    /**
     * Skipped while an uncancelled search exists; results go to nearbyCallback.
     */
    final void loadNearbyLocations() {
        if (!isNearbyTaskRunning()) {
            nearbyTask = new FetchNearbyLocationsRequest(latitude, longitude, nearbyCallback);
            nearbyTask.execute();
        }
    }

    private boolean isSendTaskRunning() {
        return sendLocationTask != null && !sendLocationTask.isCancelled();
    }
    /**
     * Reads the adapter's current selection, so a location must be selected before this is called;
     * the chat update carries that location's coordinates and name.
     */
    private void sendSelectedLocation() {
        if (!isSendTaskRunning()) {
            Location location = locationAdapter.getSelectedLocation();
            sendLocationTask = ChatUpdateRequest.createLocationRequest(chatId,
                    location.latitude, location.longitude, location.name, sendCallback);
            sendLocationTask.execute();
        }
    }
}
