// Stand-in for the Baidu location SDK's fix, made from an Android Location: type 61 for a GPS fix,
// 161 for a network fix, speed in km/h.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    private static final int TypeOther = 0;

    private final Location location;
    private final String address;

    BDLocation(Location location, String address) {
        this.location = location;
        this.address = address;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getRadius() {
        return location.getAccuracy();
    }

    public int getLocType() {
        if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            return TypeGpsLocation;
        }
        return LocationManager.NETWORK_PROVIDER.equals(location.getProvider()) ? TypeNetWorkLocation : TypeOther;
    }

    public float getDirection() {
        return location.getBearing();
    }

    public float getSpeed() {
        return location.getSpeed() * 3.6f;
    }

    public String getAddrStr() {
        return address;
    }
}
