/*
 * Shows a map from the Baidu map SDK and centres it on the device's position when a location fix
 * arrives. onCreate builds the MapView in code with zoom controls and the default zoom, adds it to
 * the layout's container, turns on the my-location layer, and asks BaiduLocationHelper for a
 * location with this activity as the callback. The lifecycle methods forward resume, pause and
 * destroy to the MapView. onComplete draws the fix and animates the map to it.
 */
package com.ralvevan.android.hzbjz.ui.activity.demos;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.ralvevan.android.hzbjz.R;
import com.ralvevan.android.hzbjz.ui.activity.BaseActivity;
import com.ralvevan.android.hzbjz.util.BaiduLocationHelper;

public class LocationActivity extends BaseActivity implements BaiduLocationHelper.LocationCallback {

    /**
     * Zoom used before any location is known. LOCATE_ZOOM (17) is used once a fix arrives, which
     * gives a closer view.
     */
    private static final float DEFAULT_ZOOM = 10f;
    private static final float LOCATE_ZOOM = 17f;

    private MapView mapView;
    private BaiduMap baiduMap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 地图配置项
        BaiduMapOptions options = new BaiduMapOptions()
                .compassEnabled(false)
                .zoomControlsEnabled(true)
                .zoomGesturesEnabled(true)
                .scaleControlEnabled(true)
                .mapType(BaiduMap.MAP_TYPE_NORMAL)
                .mapStatus(new MapStatus.Builder().zoom(DEFAULT_ZOOM).build());

        // 创建地图
        mapView = new MapView(this, options);
        LinearLayout layout = ((LinearLayout) findViewById(R.id.container));
        // The map fills the container in both directions.
        layout.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);

        // 定位
        BaiduLocationHelper.getInstance().requestLocation(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        mapView.onDestroy();
    }

    @Override
    public void onComplete(long elapsed, BDLocation location) {
        // The fix can arrive after the screen has stopped showing. Such a fix, or a null one, is
        // dropped without touching the map.
        if (location == null || mapView == null || baiduMap == null || !isShowing()) {
            return;
        }

        // 描绘当前精度范围
        MyLocationData locationData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        // The fix's radius sets the size of the accuracy area drawn around the position.
        baiduMap.setMyLocationData(locationData);

        // 更新定位中心用户
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Moves the map and changes its zoom in one animated step, from DEFAULT_ZOOM to
        // LOCATE_ZOOM.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, LOCATE_ZOOM));
    }
}
