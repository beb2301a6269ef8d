// Stand-in for the Baidu map SDK's polyline.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Overlay {
    List<LatLng> points = new ArrayList<>();
    int color;
    int width;

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    /** Read by tests: the line's points as last set. */
    public List<LatLng> getPoints() {
        return points;
    }
}
