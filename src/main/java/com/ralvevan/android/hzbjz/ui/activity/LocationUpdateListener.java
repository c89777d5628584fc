/*
 * Reacts to a Baidu location fix on PublicChatLocationActivity by showing the user's position on
 * the map, centring the map on it, and then loading nearby locations for those coordinates.
 */
package com.ralvevan.android.hzbjz.ui.activity;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.ralvevan.android.hzbjz.util.BaiduLocationHelper;

class LocationUpdateListener implements BaiduLocationHelper.LocationCallback {

    final PublicChatLocationActivity activity;

    LocationUpdateListener(PublicChatLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(long timestamp, BDLocation location) {
        // A fix is ignored when the location is null, the map is not set up, or the screen is not
        // showing, so nothing is drawn or loaded in those cases.
        if (location != null && activity.mapView != null && activity.baiduMap != null && activity.isShowing()) {
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            activity.baiduMap.setMyLocationData(locationData);
            // Animates the camera to the fix at zoom level 17.
            activity.baiduMap.animateMapStatus(
                    MapStatusUpdateFactory.newLatLngZoom(
                            new LatLng(location.getLatitude(), location.getLongitude()),
                            17.0F));
            // The coordinates are stored on the activity before loadNearbyLocations is called.
            activity.latitude = location.getLatitude();
            activity.longitude = location.getLongitude();
            activity.loadNearbyLocations();
        }
    }
}
