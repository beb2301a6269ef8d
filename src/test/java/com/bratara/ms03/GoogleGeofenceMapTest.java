/*
 * Runs every GeofenceMapTest case on map type 1, the Google map.
 */
package com.bratara.ms03;

/** The geofence screens with a map on the Google map (map_type 1). */
public class GoogleGeofenceMapTest extends GeofenceMapTest {

    @Override
    protected int mapType() {
        return 1;
    }
}
