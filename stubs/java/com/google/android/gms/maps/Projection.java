// Stand-in for Google Maps' Projection: Web-Mercator pixels of the map view around the camera taken
// when it was made (256 dp wide world at zoom 0, doubling with each zoom level).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public class Projection {
    private final double scale;
    private final double left;
    private final double top;

    Projection(LatLng center, float zoom, int width, int height, float density) {
        scale = 256 * density * Math.pow(2, zoom);
        left = x(center.longitude) * scale - width / 2.0;
        top = y(center.latitude) * scale - height / 2.0;
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(x(latLng.longitude) * scale - left),
                (int) Math.round(y(latLng.latitude) * scale - top));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    LatLng fromScreen(double px, double py) {
        return fromMercator((px + left) / scale, (py + top) / scale);
    }

    static LatLng fromMercator(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    /** Mercator x of a longitude, 0..1 across the world. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Mercator y of a latitude, 0 at the top and 1 at the bottom of the world. */
    static double y(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
