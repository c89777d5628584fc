// Stand-in for the Baidu map SDK (com.baidu.mapapi): options a MapView is created with.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    MapStatus mapStatus;
    int mapType = BaiduMap.MAP_TYPE_NORMAL;

    /**
     * Ignores its argument, as do the next three; the SDK turns that map control on or off.
     */
    public BaiduMapOptions compassEnabled(boolean enabled) {
        return this;
    }

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        return this;
    }

    public BaiduMapOptions zoomGesturesEnabled(boolean enabled) {
        return this;
    }

    public BaiduMapOptions scaleControlEnabled(boolean enabled) {
        return this;
    }

    public BaiduMapOptions mapType(int mapType) {
        this.mapType = mapType;
        return this;
    }

    public BaiduMapOptions mapStatus(MapStatus status) {
        mapStatus = status;
        return this;
    }
}
