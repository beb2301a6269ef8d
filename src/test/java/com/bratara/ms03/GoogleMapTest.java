/*
 * Runs every MapTest case on map type 1, the Google map.
 */
package com.bratara.ms03;

/** The map jobs on the Google map (map_type 1). */
public class GoogleMapTest extends MapTest {

    @Override
    protected int mapType() {
        return 1;
    }
}
