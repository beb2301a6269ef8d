/*
 * Keeps one MLGMarker per tracked device on a Baidu map, keyed by the id from getSssid, and drives
 * those markers from lists of TrackerLastLocationInfo. The show methods create or update entries
 * in trackerOverlays. The remove methods delete both the map overlay and the entry, while the
 * update methods refresh only devices already present. A marker tap toggles that device's own info
 * window, and a tap on empty map hides every device window. Positions read back from markers are
 * Baidu coordinates and are converted with baidu2Gps before the view is fitted to them.
 */
package com.bratara.ms03.map.Baidu;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.LocationInfo;
import com.bratara.ms03.entity.TrackerLastLocationInfo;
import com.bratara.ms03.map.Interface.IMapMonitorController;
import com.bratara.ms03.utils.AsyncAddressTools;
import com.bratara.ms03.utils.GSMLocationTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 获取实时位置用的控制器（百度地图）
 */

public class MLGBMapMonitorController extends MLGBMapController implements IMapMonitorController {

    private AsyncAddressTools asyncAddressTools;
    private GSMLocationTools gsmLocationTools;
    // 设备图标覆盖物集合
    private Map<String, MLGMarker> trackerOverlays = new HashMap<>();


    private IMapMonitorController.MapStatusListener mapStatusListener;

    @Override
    public void showInfoWindow(boolean bl) {
        // Passing false detaches the marker click listener set in the constructor, so marker taps
        // stop toggling device windows; passing true changes nothing and does not reattach it.
        if(!bl&&map!=null){
            map.setOnMarkerClickListener(null);
        }
    }

    /**
     * Enables the location layer and builds the address and cell-location helpers that every new
     * MLGMarker receives, then installs listeners that read trackerOverlays.
     */
    public MLGBMapMonitorController(final BaiduMap baiduMap, Context myContext) {
        super(baiduMap, myContext);
        baiduMap.setMyLocationEnabled(true);
        // 初始化getPOI和getAddress对象
        this.asyncAddressTools = new AsyncAddressTools(context);
        this.gsmLocationTools = new GSMLocationTools(context);

        // 点击设备图标，切换信息窗口的显示
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only markers carrying a TrackerLastLocationInfo under the locationInfo key are
                // treated as device markers; the lookup below assumes that device is still in
                // trackerOverlays.
                if (marker.getExtraInfo() != null && marker.getExtraInfo().containsKey("locationInfo")) {
                    TrackerLastLocationInfo trackerLastLocationInfo = (TrackerLastLocationInfo) marker.getExtraInfo().get("locationInfo");
                    String imei = trackerLastLocationInfo.getSssid();
                    MLGMarker mlgMarker = trackerOverlays.get(imei);
                    if (mlgMarker.isShowWindow()) {
                        mlgMarker.hideInfoWindow();
                    } else {
                        // The offset is the negated sum of the pixel value for 48 and the marker's
                        // Y anchor truncated to int; for example 96 and 0 give -96.
                        int anchor = -(SystemTools.dip2px(context, 48) + (int) marker.getAnchorY());
                        mlgMarker.showInfoWindow(anchor, marker.getPosition());
                        // Opening a window also recenters the map on the marker without changing
                        // the zoom.
                        map.setMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));

                    }
                }
                return false;
            }
        });
        // 地图点击监听，隐藏设备标签
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Hides every device window, whether or not it was open.
                Iterator<Map.Entry<String, MLGMarker>> iterator = trackerOverlays.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, MLGMarker> entry = iterator.next();
                    entry.getValue().hideInfoWindow();
                }
            }

            public boolean onMapPoiClick(MapPoi aMapPoi) {
                return false;
            }

        });
    }

    @Override
    public void updateAllDeviceCurrentState() {
        Iterator<Map.Entry<String, MLGMarker>> iterator = trackerOverlays.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, MLGMarker> entry = iterator.next();
            entry.getValue().update(false);
        }
    }

    @Override
    public void hideInfoWindow() {
        this.map.hideInfoWindow();
    }

    @Override
    public void removeDevicesOnMap(List<TrackerLastLocationInfo> trackerLastLocationInfos) {
        // Ids not on the map are skipped; a matching entry is dropped from trackerOverlays before
        // its overlay is removed.
        for (TrackerLastLocationInfo trackerLastLocationInfo : trackerLastLocationInfos) {
            String imei = trackerLastLocationInfo.getSssid();
            if (trackerOverlays.containsKey(imei)) {
                MLGMarker mlgMarker = trackerOverlays.get(imei);
                trackerOverlays.remove(imei);
                mlgMarker.remove();
            }
        }
    }

    @Override
    public void showDeviceByImei(String imei) {
        // Any open map info window is hidden first. A non-empty id pans to that device's marker
        // and expects it to be tracked, while the empty string fits the view around every tracked
        // device.
        this.map.hideInfoWindow();
        MLGMarker marker = trackerOverlays.get(imei);
        if (!imei.equals("")) {
            marker.panToMakrer();
        } else {
            List<LatLngInfo> points = new ArrayList<>();
            Iterator<String> iter = trackerOverlays.keySet().iterator();
            while (iter.hasNext()) {
                Object key = iter.next();
                // Marker positions are Baidu coordinates, so each one is converted back to GPS
                // before it is passed to panToBounds.
                LatLng geoPoint = trackerOverlays.get(key).getPosition();
                points.add(gpsReviseTools.baidu2Gps(geoPoint));
            }
            panToBounds(points.toArray(new LatLngInfo[0]));
        }
    }

    @Override
    public void showOneDeviceOnMap(TrackerLastLocationInfo trackerLastLocationInfo, boolean focus) {
        // A null argument is ignored. An existing marker for the same id is updated in place, and
        // otherwise a new one is registered before its first update, so repeated calls never stack
        // icons for one device.
        if (trackerLastLocationInfo != null) {
            String securityId = trackerLastLocationInfo.getSssid();
            MLGMarker marker;
            if (trackerOverlays.containsKey(securityId)) {
                marker = trackerOverlays.get(securityId);
                marker.update(trackerLastLocationInfo, focus);
            } else {
                marker = new MLGMarker(trackerLastLocationInfo, this.map, this.context, asyncAddressTools, gsmLocationTools, gpsReviseTools);
                trackerOverlays.put(securityId, marker);
                marker.update(trackerLastLocationInfo, focus);
            }
            if (focus) {
                // Focus centers the map on the marker at zoom 15 and opens its info window, using
                // the same offset rule as a marker tap.
                this.map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(marker.getPosition(), 15));
                int anchor = -(SystemTools.dip2px(context, 48) + marker.getAnchor());
                marker.showInfoWindow(anchor, marker.getPosition());
            }
        }
    }

    @Override
    public void showOneDeviceOnMap(TrackerLastLocationInfo trackerLastLocationInfo, boolean focus, float zoomLevel) {
        // Zooming after the focused call overrides its zoom of 15; with focus true and zoomLevel
        // 12, the map ends centered on the device at zoom 12.
        showOneDeviceOnMap(trackerLastLocationInfo, focus);
        mapZoomTo(zoomLevel);
    }

    @Override
    public void showOneDeviceOnMap(TrackerLastLocationInfo trackerLastLocationInfo, boolean focus, float zoomLevel, boolean showInfo) {
        showOneDeviceOnMap(trackerLastLocationInfo, focus);
        mapZoomTo(zoomLevel);
    }

    @Override
    public synchronized void showMultiDevicesOnMap(List<TrackerLastLocationInfo> trackerLastLocationInfos, boolean focus) {

        // Every tracked device is removed first, so devices absent from the list disappear from
        // the map. Synchronization keeps two concurrent calls from interleaving their clear and
        // add steps.
        removeAllDevices();
        List<LatLngInfo> points = new ArrayList<>();
        for (TrackerLastLocationInfo trackerLastLocationInfo : trackerLastLocationInfos) {
            showOneDeviceOnMap(trackerLastLocationInfo, false);
            LocationInfo locationInfo = trackerLastLocationInfo.getLastLocation();
            LatLngInfo latLng = locationInfo.getLatLngInfo();
            // Positions judged equal by LatLngInfo are kept once; for example, three devices where
            // two share a fix give two points to fit.
            if (!points.contains(latLng)) {
                points.add(latLng);
            }
        }
        // An empty list skips the camera move.
        if (focus && points.size() >= 1) {
            List<LatLngInfo> pointList = new ArrayList<LatLngInfo>();
            for (LatLngInfo latLng : points) {
                pointList.add(latLng);
            }
            LatLngInfo[] latLngInfos = pointList.toArray(new LatLngInfo[pointList.size()]);
            panToBounds(latLngInfos);
        }
    }

    @Override
    public void removeAllDevices() {
        Iterator<Map.Entry<String, MLGMarker>> iterator = trackerOverlays.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, MLGMarker> entry = iterator.next();
            // All overlays are removed during the iteration and the map is cleared afterward, so
            // the map is not changed while it is being iterated.
            entry.getValue().remove();
        }
        trackerOverlays.clear();
    }

    @Override
    public void removeDeviceByImei(String imei) {
        if (this.trackerOverlays.containsKey(imei)) {
            MLGMarker marker = trackerOverlays.get(imei);
            marker.remove();
            trackerOverlays.remove(imei);
        }
    }

    @Override
    public void setChangeMapStatus(IMapMonitorController.MapStatusListener statusListener) {
        mapStatusListener = statusListener;
    }

    @Override
    public void enabledMyLocation(boolean isEnable) {
    }

    @Override
    public void updateAllDevices(List<TrackerLastLocationInfo> result) {
        for (TrackerLastLocationInfo trackerLastLocationInfo : result) {
            // Only devices already shown are updated; unlike showOneDeviceOnMap, unknown ids are
            // not added.
            if (trackerOverlays.containsKey(trackerLastLocationInfo.getSssid())) {
                trackerOverlays.get(trackerLastLocationInfo.getSssid()).update(trackerLastLocationInfo, false);
            }
        }
    }

    @Override
    public void updateDevice(TrackerLastLocationInfo result) {
        // An unknown id is ignored rather than added.
        if (trackerOverlays.containsKey(result.getSssid())) {
            trackerOverlays.get(result.getSssid()).update(result, false);
        }
    }

    @Override
    public void removeDeviceByImeis(String[] deviceIMEI) {
        // Each id goes through removeDeviceByImei, so unknown ids are skipped.
        for(String imei:deviceIMEI){
            this.removeDeviceByImei(imei);
        }
    }

}
