// Stand-in for the Baidu map SDK (com.baidu.mapapi): no map tiles can be fetched here, so the view
// draws a light background, the user's position (with its accuracy circle) placed relative to the
// map centre at the map's zoom, and a label with the coordinates.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.Locale;

public class MapView extends View {
    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this, options != null ? options.mapStatus : null);
        density = context.getResources().getDisplayMetrics().density;
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        canvas.drawColor(0xFFF2EFE9);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFDDD8CE);
        float step = 48 * density;
        for (float x = step; x < w; x += step) canvas.drawLine(x, 0, x, h, paint);
        for (float y = step; y < h; y += step) canvas.drawLine(0, y, w, y, paint);
        MyLocationData me = map.myLocation;
        if (me == null || !map.myLocationEnabled) return;
        // Metres per pixel at Baidu zoom level z is about 2^(18 - z).
        double mpp = Math.pow(2, 18 - map.status.zoom) / density;
        double lat0 = map.status.target != null ? map.status.target.latitude : me.latitude;
        double lng0 = map.status.target != null ? map.status.target.longitude : me.longitude;
        float x = (float) (w / 2f + (me.longitude - lng0) * 111320 * Math.cos(Math.toRadians(lat0)) / mpp);
        float y = (float) (h / 2f - (me.latitude - lat0) * 110540 / mpp);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x332F7BEA);
        canvas.drawCircle(x, y, (float) Math.max(me.accuracy / mpp, 10 * density), paint);
        paint.setColor(0xFF2F7BEA);
        canvas.drawCircle(x, y, 6 * density, paint);
        paint.setColor(0xFF333333);
        paint.setTextSize(12 * density);
        String label = String.format(Locale.US, "%.6f, %.6f", me.latitude, me.longitude);
        canvas.drawText(label, 8 * density, h - 8 * density, paint);
    }
}
