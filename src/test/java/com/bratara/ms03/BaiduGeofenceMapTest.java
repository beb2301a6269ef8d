/*
 * Inherits every GeofenceMapTest test and changes only the map type they run with.
 */
package com.bratara.ms03;

/** The geofence screens with a map on the Baidu map (map_type 2). */
public class BaiduGeofenceMapTest extends GeofenceMapTest {

    @Override
    protected int mapType() {
        return 2;
    }
}
