// Stand-in for the Baidu map SDK's map: keeps the overlays, the info window, the centre and zoom
// and the listeners; its MapView turns touches into the clicks and drags given to the listeners.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 21;

    final MapView view;
    final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    LatLng center = new LatLng(0, 0);
    float zoom = 12;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private InfoWindow infoWindow;
    private final Projection projection = new Projection(this);

    OnMarkerClickListener markerClickListener;
    OnMapClickListener mapClickListener;
    OnMapLongClickListener mapLongClickListener;
    OnMarkerDragListener markerDragListener;
    private OnMapLoadedCallback mapLoadedCallback;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    /** Read by tests: the overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.bounds != null) {
            if (update.bounds.southwest == null) {
                return;
            }
            fitBounds(update.bounds);
            return;
        }
        if (update.target != null) {
            center = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom + update.zoomBy));
    }

    /** Centres the bounds and picks the largest zoom at which they fit in the view. */
    private void fitBounds(LatLngBounds bounds) {
        double west = Projection.mercatorX(bounds.southwest.longitude);
        double east = Projection.mercatorX(bounds.northeast.longitude);
        double north = Projection.mercatorY(bounds.northeast.latitude);
        double south = Projection.mercatorY(bounds.southwest.latitude);
        center = Projection.fromMercator((west + east) / 2, (north + south) / 2);
        double width = Math.max(1, view.getWidth()), height = Math.max(1, view.getHeight());
        double fit = Math.min(width / Math.max(east - west, 1e-12), height / Math.max(south - north, 1e-12));
        zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.log(fit / 256) / Math.log(2)));
    }

    public MapStatus getMapStatus() {
        return new MapStatus(center, zoom);
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    /** Read by tests: the map type last set. */
    public int getMapType() {
        return mapType;
    }

    /**
     * Only recorded in this stub, never drawn or read, unlike the Baidu map, which shows a live
     * traffic layer.
     */
    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    /**
     * Only recorded here, unlike the Baidu map, which turns on its my-location layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public Projection getProjection() {
        return projection;
    }

    /** One window at a time: a new one replaces the shown one. */
    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    /** Read by tests: the window shown, or null. */
    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    /** The callback runs once, on the main looper, as soon as the view has been laid out. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (view.isLaidOut()) {
            fireMapLoaded();
        }
    }

    void fireMapLoaded() {
        final OnMapLoadedCallback callback = mapLoadedCallback;
        mapLoadedCallback = null;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
        }
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
