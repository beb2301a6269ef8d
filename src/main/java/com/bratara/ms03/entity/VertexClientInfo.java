/*
 * Geofence record: a named shape with alarm switches for entering and leaving, whose points live
 * in the nested Coord list. vertexType decides how the list is read, as a single centre with a
 * radius or as ordered polygon corners. toString gives the id alone.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A geofence: type 0 is a circle (one coord with a radius), type 2 a polygon (one coord per
 * vertex). The text form is the vertex id, which is also the delete key.
 */
public class VertexClientInfo implements Serializable {

    private int vertexId;
    private String vertexName;
    private int vertexType;
    private Date createTime;
    /**
     * Starts as an empty list, so getCoords returns a list to add to until setCoords replaces it,
     * which may also set it to null.
     */
    private List<Coord> coords = new ArrayList<>();
    private boolean valid;
    private boolean enterAlarm;
    private boolean exitAlarm;

    @Override
    public String toString() {
        // Joining the int to "" gives just its digits, so fence 7 prints as "7".
        return "" + vertexId;
    }

    public int getVertexId() {
        return vertexId;
    }

    public String getVertexName() {
        return vertexName;
    }

    public int getVertexType() {
        return vertexType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Returns the live list, not a copy, so adding a Coord here changes the fence itself.
     */
    public List<Coord> getCoords() {
        return coords;
    }

    public boolean isEnterAlarm() {
        return enterAlarm;
    }

    public boolean isExitAlarm() {
        return exitAlarm;
    }

    public void setVertexId(int vertexId) {
        this.vertexId = vertexId;
    }

    public void setVertexName(String vertexName) {
        this.vertexName = vertexName;
    }

    /**
     * The value is stored as given; nothing here checks it against 0 or 2.
     */
    public void setVertexType(int vertexType) {
        this.vertexType = vertexType;
    }

    public void setCoords(List<Coord> coords) {
        this.coords = coords;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setEnterAlarm(boolean enterAlarm) {
        this.enterAlarm = enterAlarm;
    }

    public void setExitAlarm(boolean exitAlarm) {
        this.exitAlarm = exitAlarm;
    }

    /**
     * One point of a geofence; radius (metres) is used by circles only.
     */
    public static class Coord implements Serializable {

        private double latitude;
        private double longitude;
        /**
         * Stays 0 for points whose radius is never set, such as polygon corners.
         */
        private int radius;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public int getRadius() {
            return radius;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }
    }
}
