// Stand-in for the Baidu map SDK (com.baidu.mapapi): the map state behind a MapView (own
// position and centre/zoom); changes redraw the view.
package com.baidu.mapapi.map;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView view;
    MapStatus status;
    MyLocationData myLocation;
    boolean myLocationEnabled;

    BaiduMap(MapView view, MapStatus status) {
        this.view = view;
        this.status = status != null ? status : new MapStatus.Builder().build();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        view.invalidate();
    }

    public MyLocationData getLocationData() {
        return myLocation;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        status = update.status;
        view.invalidate();
    }

    public MapStatus getMapStatus() {
        return status;
    }
}
