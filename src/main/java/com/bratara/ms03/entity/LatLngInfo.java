/*
 * Value type for one latitude and longitude pair, compared field by field, so two separately built
 * positions with the same numbers count as the same key in sets and maps.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;

/**
 * A GPS position; two positions with the same coordinates are equal.
 */
public class LatLngInfo implements Serializable {

    private double latitude;
    private double longitude;

    public LatLngInfo() {
    }

    public LatLngInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public LatLngInfo clone() {
        // Builds a fresh object instead of calling super.clone, so it needs no Cloneable and never
        // throws CloneNotSupportedException.
        return new LatLngInfo(latitude, longitude);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLngInfo))
            return false;
        LatLngInfo other = (LatLngInfo) o;
        return latitude == other.latitude && longitude == other.longitude;
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as lat * 31 + lng, so swapping the values usually changes the
        // hash.
        return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
    }
}
