// Stand-in for the Baidu location SDK (com.baidu.location): no positioning service runs here, so
// start() and requestLocation() deliver a network fix (type 161) to the listeners on the main
// looper, at the point set by the Java system properties hzb.location.lat / hzb.location.lng
// (default: Tiananmen, Beijing, bd09ll).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static final double DEFAULT_LAT = 39.915;
    private static final double DEFAULT_LNG = 116.404;

    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LocationClientOption option;
    private volatile boolean started;

    public LocationClient(Context context, LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        deliver();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** 0 = a fix will be delivered, 1 = not started, 2 = no listener registered. */
    public int requestLocation() {
        if (!started) return 1;
        if (listeners.isEmpty()) return 2;
        deliver();
        return 0;
    }

    private void deliver() {
        final BDLocation location = new BDLocation(property("hzb.location.lat", DEFAULT_LAT),
                property("hzb.location.lng", DEFAULT_LNG), 40f, BDLocation.TypeNetWorkLocation);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                for (BDLocationListener l : listeners) l.onReceiveLocation(location);
            }
        });
    }

    private static double property(String name, double fallback) {
        try {
            return Double.parseDouble(System.getProperty(name, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
