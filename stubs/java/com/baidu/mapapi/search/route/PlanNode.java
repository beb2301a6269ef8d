// Stand-in for the Baidu search SDK's route node: a location, titled by its coordinates.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class PlanNode {
    final LatLng location;

    private PlanNode(LatLng location) {
        this.location = location;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location);
    }

    public LatLng getLocation() {
        return location;
    }

    public String getTitle() {
        return String.format(Locale.US, "%.6f,%.6f", location.latitude, location.longitude);
    }
}
