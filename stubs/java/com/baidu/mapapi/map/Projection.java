// Stand-in for the Baidu map SDK's projection: Web-Mercator pixels of the view around its centre and zoom.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private static final double EQUATOR_METERS = 40075016.686;
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    /** World width in pixels at a zoom level. */
    static double scale(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromMercator(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    public Point toScreenLocation(LatLng point) {
        double scale = scale(map.zoom);
        double x = (mercatorX(point.longitude) - mercatorX(map.center.longitude)) * scale + map.view.getWidth() / 2.0;
        double y = (mercatorY(point.latitude) - mercatorY(map.center.latitude)) * scale + map.view.getHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromPixels(point.x, point.y);
    }

    LatLng fromPixels(double x, double y) {
        double scale = scale(map.zoom);
        return fromMercator(mercatorX(map.center.longitude) + (x - map.view.getWidth() / 2.0) / scale,
                mercatorY(map.center.latitude) + (y - map.view.getHeight() / 2.0) / scale);
    }

    public float metersToEquatorPixels(float meters) {
        return (float) (meters / EQUATOR_METERS * scale(map.zoom));
    }
}
