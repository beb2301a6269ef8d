/*
 * Draws a device's live track. Each drawRealTime call adds a direction marker at the new position,
 * joins the markers with a polyline, and centres the camera on the newest point. A position equal
 * to the last one only updates the last marker's title instead of adding a point. Old markers are
 * dropped once their count passes playLimit. reDraw clears the map and all track state so the next
 * point starts a new track.
 */
package com.bratara.ms03.map.Google;

import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.LocationInfo;
import com.bratara.ms03.entity.TrackerLastLocationInfo;
import com.bratara.ms03.map.Interface.IMapRealTimeContoller;
import com.bratara.ms03.utils.DateTools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MLGGMapRealTimeContoller extends MLGGMapController implements IMapRealTimeContoller {

    private int speed = 0;// 播放速度
    /**
     * When a marker is added, the oldest one is removed if the list already holds more than
     * playLimit. With 15, the list settles at 16 markers.
     */
    private int playLimit = 15;// 播放限制
    private List<Marker> realTimeList = new ArrayList<Marker>();// 轨迹点集合
    /**
     * Positions of every marker added since the last reDraw. It is not trimmed when old markers
     * are dropped, so the polyline keeps the whole path.
     */
    private List<LatLng> linePoints = new ArrayList<LatLng>();
    private List<LatLngInfo> lineLocationPoints = new ArrayList<LatLngInfo>();
    private Polyline realtimeLine = null;
    /**
     * Rounds coordinates to six decimals for the same-position test. For example, 22.5432101 and
     * 22.5432104 both become "22.543210" and count as equal.
     */
    private final DecimalFormat fnum = new DecimalFormat("##0.000000");

    public MLGGMapRealTimeContoller(GoogleMap gMap, Context context) {
        super(gMap, context);

        map.moveCamera(CameraUpdateFactory.zoomTo(14));

        if (map != null) {
            // Both callbacks return null, so the map draws its default info window showing the
            // marker title.
            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });
        }
    }

    /**
     * Reinstalls the same default-content adapter as the constructor, for use after another
     * adapter has replaced it.
     */
    public void initAdapter() {
        if (map != null) {
            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });
        }
    }

    @Override
    public void setRefreshSpeed(int seconds) {
        speed = seconds;
    }

    @Override
    public void drawRealTime(TrackerLastLocationInfo trackerLastLocationInfo, String name) {
        LocationInfo lastInfo = trackerLastLocationInfo.getLastLocation();
        // 更细Marker信息
        if (!updateInfomationIfSameLocation(lastInfo)) {
            // The title puts speed before time, while updateInfomationIfSameLocation puts time
            // before speed.
            String snippet = lastInfo.getSpeed() + "km/h\n" + DateTools.date2String(lastInfo.getGpsTime(), 2);
            // The second check compares raw latitude and longitude exactly with the last stored
            // point. On a match, the last marker is retitled and no point is added.
            if (lineLocationPoints.size() > 0) {
                LatLngInfo lastLatLng = lineLocationPoints.get(lineLocationPoints.size() - 1);
                if (lastLatLng.getLatitude() == lastInfo.getLatitude()
                        && lastLatLng.getLongitude() == lastInfo.getLongitude()) {
                    Marker lastMarker = realTimeList.get(realTimeList.size() - 1);
                    lastMarker.setTitle(snippet);
                    return;
                }
            }

            Marker marker = drawDirectionMarker(trackerLastLocationInfo, 3);
            marker.setTitle(snippet);
            lineLocationPoints.add(lastInfo.getLatLngInfo());
            // Only one marker is dropped per call, so lowering playLimit shrinks the list
            // gradually.
            if (realTimeList.size() > playLimit) {
                realTimeList.get(0).remove();
                realTimeList.remove(0);
            }
            realTimeList.add(marker);
            linePoints.add(marker.getPosition());
            // A line needs two points. It is created once from lineLocationPoints and afterwards
            // refreshed from linePoints.
            if (realTimeList.size() > 1) {
                if (realtimeLine != null) {
                    realtimeLine.setPoints(linePoints);
                } else {
                    realtimeLine = drawPolyline(lineLocationPoints.toArray(new LatLngInfo[0]));
                }
            }
            // The camera follows the newest marker and keeps the current zoom.
            map.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    private boolean updateInfomationIfSameLocation(LocationInfo lastInfo) {
        if (realTimeList.size() > 0) {
            String info = DateTools.date2String(lastInfo.getGpsTime(), 2) + "\n" + lastInfo.getSpeed() + "km/h";
            LatLngInfo latLngInfo = lastInfo.getLatLngInfo();
            LatLng nowLatLng = gpsReviseTools.gps2Google(latLngInfo);
            LatLng oldLatLng = realTimeList.get(realTimeList.size() - 1).getPosition();
            if (fnum.format(oldLatLng.latitude).equals(fnum.format(nowLatLng.latitude))
                    && fnum.format(oldLatLng.longitude).equals(fnum.format(nowLatLng.longitude))) {
                // The info window is shown so the refreshed time and speed are visible without a
                // tap.
                realTimeList.get(realTimeList.size() - 1).setTitle(info);
                realTimeList.get(realTimeList.size() - 1).showInfoWindow();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    @Override
    public void setDrawLimit(int size) {
        // The new limit applies from the next added marker.
        playLimit = size;
    }

    @Override
    public void reDraw() {
        // map.clear removes every marker and polyline, so realtimeLine must be nulled below.
        // Otherwise drawRealTime would set points on a line no longer on the map instead of
        // creating a new one.
        map.clear();
        // the track starts again from the next point
        realTimeList.clear();
        linePoints.clear();
        lineLocationPoints.clear();
        realtimeLine = null;
    }

}
