/*
 * Keeps one marker per tracked device on a Google map and moves the camera to one device or to all
 * of them. Markers are keyed by each device's getSssid value in trackerOverlays.
 * showMultiDevicesOnMap clears every marker, redraws each device through showOneVehicleOnMap, and
 * then fits the camera once. updateDevice and updateAllDevices refresh only markers already in the
 * map, and each removal method takes the marker off the map before dropping its key. Marker drags
 * are passed to the MapStatusListener, so setChangeMapStatus must be called before the user can
 * drag a marker.
 */
package com.bratara.ms03.map.Google;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.LocationInfo;
import com.bratara.ms03.entity.TrackerLastLocationInfo;
import com.bratara.ms03.map.Interface.IMapMonitorController;
import com.bratara.ms03.utils.GSMLocationTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MLGGMapMonitorController extends MLGGMapController implements IMapMonitorController {
    /**
     * Maps a device id (getSssid, called IMEI elsewhere) to its marker. Every entry is a marker
     * currently on the map, because each removal path calls remove() before deleting the key.
     */
    private Map<String, MLGMarker> trackerOverlays = new HashMap<>();
    private GSMLocationTools gsmLocationTools;
    private MapStatusListener mapStatusListener;

    public MLGGMapMonitorController(GoogleMap gMap, Context context, MapWrapperLayout mapWrapperLayout) {
        super(gMap, context, mapWrapperLayout);

        gsmLocationTools = new GSMLocationTools(context);
        // Drag start and end are reported to mapStatusListener, which is read when the callback
        // fires, so a listener set after construction still receives them.
        map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
                mapStatusListener.startChangeMapStatus();
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                mapStatusListener.afterChangeMapStatus();
            }

            @Override
            public void onMarkerDrag(Marker marker) {
            }

        });
    }

    @Override
    public void removeDevicesOnMap(List<TrackerLastLocationInfo> trackerLastLocationInfos) {

        // Devices that have no marker are skipped, so a list holding unknown or duplicate ids is
        // harmless.
        for (TrackerLastLocationInfo device : trackerLastLocationInfos) {
            String imei = device.getSssid();
            if (trackerOverlays.containsKey(imei)) {
                // The marker is taken off the map first; dropping only the key would leave it
                // drawn with nothing holding it.
                trackerOverlays.get(imei).remove();
                trackerOverlays.remove(imei);
            }
        }
    }

    @Override
    public void hideInfoWindow() {

    }

    @Override
    public void showDeviceByImei(String Imei) {
        // A non-empty IMEI must already have a marker. The camera zooms to 15 on it and opens its
        // info window.
        if (!Imei.equals("")) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(trackerOverlays
                    .get(Imei).getPosition(), 15));
            trackerOverlays.get(Imei).showInfoWindow();
        } else {
            // An empty IMEI fits all markers with 60 px padding. At least one marker must exist,
            // because LatLngBounds.Builder.build throws on an empty builder.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            Iterator<String> iter = trackerOverlays.keySet().iterator();
            while (iter.hasNext()) {
                Object key = iter.next();
                MLGMarker val = trackerOverlays.get(key);
                builder.include(val.getPosition());
            }
            LatLngBounds latLngBounds = builder.build();
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 60));

        }
    }


    @Override
    public void showInfoWindow(boolean isShow) {
        // With false, the adapter is reset to null, so markers fall back to the map's default info
        // window.
        if (!isShow) {
            if (map != null) {
                map.setInfoWindowAdapter(null);
            }
        }
    }

    private void showOneVehicleOnMap(TrackerLastLocationInfo trackerLastLocationInfo, boolean focus) {
        String securityId = trackerLastLocationInfo.getSssid();
        // An existing marker for the same id is removed and rebuilt rather than updated, so
        // repeated calls still leave one marker per id.
        if (trackerOverlays.containsKey(securityId)) {
            trackerOverlays.get(securityId).remove();
            trackerOverlays.remove(securityId);
        }
        MLGMarker marker = new MLGMarker(trackerLastLocationInfo, map, context, gsmLocationTools, gpsReviseTools);
        trackerOverlays.put(securityId, marker);

        // With focus, the camera centres on the new marker at zoom 18.
        if (focus) {
            LatLng latLng = marker.getPosition();
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        }
    }

    @Override
    public void showOneDeviceOnMap(TrackerLastLocationInfo trackerLastLocationInfo, boolean focus) {
        showOneVehicleOnMap(trackerLastLocationInfo, focus);
    }

    @Override
    public void updateAllDeviceCurrentState() {
        for (MLGMarker marker : trackerOverlays.values())
            marker.update();
    }

    @Override
    public void showOneDeviceOnMap(TrackerLastLocationInfo trackerLastLocationInfo, boolean focus, float zoomLevel) {
        // The zoom is applied after drawing, so it overrides the zoom 18 that focus would set. For
        // example, focus true and zoomLevel 12 leave the device centred at zoom 12.
        showOneDeviceOnMap(trackerLastLocationInfo, focus);
        map.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
    }

    @Override
    public void showOneDeviceOnMap(TrackerLastLocationInfo trackerLastLocationInfo, boolean focus, float zoomLevel, boolean showInfo) {
        // Draws and zooms exactly like the three-argument overload.
        showOneVehicleOnMap(trackerLastLocationInfo, focus);
        map.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
    }

    @Override
    public void showMultiDevicesOnMap(List<TrackerLastLocationInfo> trackerLastLocationInfos, boolean focus) {
        // Locking on this keeps two concurrent calls from interleaving the clear-and-redraw of
        // trackerOverlays.
        synchronized (this) {

            // Clearing first makes devices missing from the new list disappear.
            removeAllDevices();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (TrackerLastLocationInfo trackerLastLocationInfo : trackerLastLocationInfos) {
                // Focus is off for each device so the camera moves only once, after the whole list
                // is drawn.
                showOneDeviceOnMap(trackerLastLocationInfo, false);
                LocationInfo locationInfo = trackerLastLocationInfo.getLastLocation();
                LatLngInfo latLngInfo = locationInfo.getLatLngInfo();
                // The bounds are built from each device's raw last location, converted with
                // gps2Google, not from the marker positions.
                builder.include(gpsReviseTools.gps2Google(latLngInfo));
            }

            if (focus) {
                // With two or more devices the camera fits the bounds with 60 px padding. With one
                // it pans to that device. With an empty list the camera does not move and build is
                // never called.
                if (trackerLastLocationInfos.size() > 1) {
                    LatLngBounds latLngBounds = builder.build();
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 60));
                } else if (trackerLastLocationInfos.size() == 1) {
                    panTo(trackerLastLocationInfos.get(0).getLastLocation().getLatLngInfo());
                }
            }
        }
    }

    @Override
    public void updateAllDevices(List<TrackerLastLocationInfo> trackerLastLocationInfos) {
        for (TrackerLastLocationInfo trackerLastLocationInfo : trackerLastLocationInfos) {
            // Only devices already on the map are refreshed; a new device needs showOneDeviceOnMap
            // first.
            if (trackerOverlays.containsKey(trackerLastLocationInfo.getSssid())) {
                updateMarker(trackerLastLocationInfo);
            }
        }
    }

    @Override
    public void updateDevice(TrackerLastLocationInfo trackerLastLocationInfo) {
        if (trackerOverlays.containsKey(trackerLastLocationInfo.getSssid())) {
            updateMarker(trackerLastLocationInfo);
        }
    }

    private void updateMarker(TrackerLastLocationInfo trackerLastLocationInfo) {
        MLGMarker marker = trackerOverlays.get(trackerLastLocationInfo.getSssid());
        marker.update(trackerLastLocationInfo);
    }

    @SuppressWarnings("unused")
    private void showOrHideAllMarkers(Map<String, Marker> Markers, boolean visiable) {
        Iterator<Map.Entry<String, Marker>> iter = Markers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Marker> entry = iter.next();
            Marker marker = entry.getValue();
            marker.setVisible(visiable);
        }
    }

    @Override
    public void enabledMyLocation(boolean isEnable) {
        // The my-location layer is turned on whatever isEnable is; isEnable only decides whether a
        // location-change listener is attached.
        map.setMyLocationEnabled(true);
        if (isEnable) {
            map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

                @Override
                public void onMyLocationChange(Location location) {
                    map.getMyLocation();
                }
            });
        } else {
            map.setOnMyLocationChangeListener(null);
        }

    }

    @Override
    public void removeAllDevices() {
        // Every marker leaves the map before the map of markers is emptied.
        for (MLGMarker mGMarker : trackerOverlays.values()) {
            mGMarker.remove();
        }
        trackerOverlays.clear();
    }

    @Override
    public void removeDeviceByImei(String imei) {
        if (trackerOverlays.containsKey(imei)) {
            MLGMarker mGMarker = trackerOverlays.get(imei);
            mGMarker.remove();
            trackerOverlays.remove(imei);
        }

    }

    @Override
    public void setChangeMapStatus(MapStatusListener mapStatusListener) {
        this.mapStatusListener = mapStatusListener;
    }

    @Override
    public void removeDeviceByImeis(String[] deviceImeis) {
        // Each IMEI goes through removeDeviceByImei, so unknown ones are skipped.
        for (String imei : deviceImeis)
            removeDeviceByImei(imei);
    }
}
