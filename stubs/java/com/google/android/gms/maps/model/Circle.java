// Stand-in for Google Maps' Circle: a circle kept by the GoogleMap stand-in that added it.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class Circle {
    private final GoogleMap map;
    private final CircleOptions options;
    private boolean visible = true;

    public Circle(GoogleMap map, CircleOptions options) {
        this.map = map;
        this.options = options;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Writes into the CircleOptions it was built from, which Google Maps leaves unchanged after a
     * circle is added.
     */
    public void setCenter(LatLng center) {
        options.center(center);
    }

    public LatLng getCenter() {
        return options.center;
    }

    public void setRadius(double radius) {
        options.radius(radius);
    }

    public double getRadius() {
        return options.radius;
    }

    public void remove() {
        map.remove(this);
    }
}
