/*
 * Point of interest that is built field by field or parsed from one stored text entry; its id
 * doubles as its text form, and show starts true, so a new point is drawn until told otherwise.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;

/**
 * A point of interest. The text form is the poi id, which is also the delete key; show (kept on
 * the phone) tells whether it is drawn on the map.
 */
public class PoiInfo implements Serializable {

    private int poiId;
    private String name;
    private double latitude;
    private double longitude;
    private String placeId;
    private boolean show = true;

    public PoiInfo() {
    }

    public PoiInfo(String name, double latitude, double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * One entry of the shown-POI setting, "id,name,lat,lng". The name may hold commas, so the
     * coordinates are the last two parts; an entry with fewer than four parts throws.
     */
    public static PoiInfo parseShown(String entry) {
        // A limit of -1 keeps empty trailing parts, so the coordinates are always the last two raw
        // pieces, even when one of them is empty.
        String[] parts = entry.split(",", -1);
        int n = parts.length;
        PoiInfo poiInfo = new PoiInfo();
        poiInfo.setPoiId(Integer.valueOf(parts[0]));
        // The name is everything between the first comma and the comma before the latitude: for
        // "7,Bank, Main St,1.5,2.5" it cuts from 2 to 23-3-3-2=15, giving "Bank, Main St"; for
        // "7,,1,2" it gives an empty name.
        poiInfo.setName(entry.substring(parts[0].length() + 1, entry.length() - parts[n - 1].length() - parts[n - 2].length() - 2));
        poiInfo.setLatitude(Double.valueOf(parts[n - 2]));
        poiInfo.setLongitude(Double.valueOf(parts[n - 1]));
        return poiInfo;
    }

    @Override
    public String toString() {
        // Only the id goes into the text form; name and coordinates are left out.
        return String.valueOf(poiId);
    }

    public int getPoiId() {
        return poiId;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isShow() {
        return show;
    }

    public void setPoiId(int poiId) {
        this.poiId = poiId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
