// Stand-in for Google Maps' GoogleMap (Google Play Services is not served here): keeps what is added
// to it and its camera, shows a plain view and turns touches on that view into map events: a tap
// clicks the nearest marker under it (else the map), a long press long-clicks the map, and moving
// from (or long-pressing) a draggable marker drags it. Info windows are views laid over the map
// above their marker; like the real map's pictures of them they take no touches themselves
// (MapWrapperLayout passes touches on to them). The my-location layer reads Android's LocationManager.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    /** Size of a marker's icon in dp: the area a tap hits it in, and the gap under its info window. */
    private static final int ICON_DP = 32;
    private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    private final MapView view;
    private final float density;
    private final List<Object> overlays = new ArrayList<>();
    private LatLng center = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private Marker infoWindowMarker;
    private View infoWindow;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerDragListener markerDragListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback mapLoadedCallback;

    private final LocationListener myLocationUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (myLocationEnabled && myLocationChangeListener != null) {
                myLocationChangeListener.onMyLocationChange(location);
            }
        }
    };

    GoogleMap(Context context) {
        view = new MapView(context);
        density = context.getResources().getDisplayMetrics().density;
        setMapType(MAP_TYPE_NORMAL);
    }

    View getView() {
        return view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        // Overlays are only listed; nothing in this stub draws markers, polylines, circles or
        // polygons, which the real map renders on screen.
        overlays.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        overlays.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        overlays.add(circle);
        return circle;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        overlays.add(polygon);
        return polygon;
    }

    public void clear() {
        showInfoWindow(null);
        overlays.clear();
    }

    /** Read by tests: the markers, circles, polylines and polygons on the map, in the order added. */
    public List<Object> getOverlays() {
        return new ArrayList<>(overlays);
    }

    /** Called by a marker, circle, polyline or polygon of this map on its remove(). */
    public void remove(Object overlay) {
        overlays.remove(overlay);
    }

    /** Called by a marker of this map when its position or anchor changes: moves its info window. */
    public void refresh() {
        if (infoWindow != null) {
            view.requestLayout();
        }
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            double west = Projection.x(update.bounds.southwest.longitude);
            double east = Projection.x(update.bounds.northeast.longitude);
            double north = Projection.y(update.bounds.northeast.latitude);
            double south = Projection.y(update.bounds.southwest.latitude);
            center = Projection.fromMercator((west + east) / 2, (north + south) / 2);
            int width = view.getWidth() - 2 * update.padding;
            int height = view.getHeight() - 2 * update.padding;
            if (width > 0 && height > 0) {
                double world = 256 * density;
                // Before layout, when the view has no size, only the centre moves and the zoom
                // stays as it was; the real map throws IllegalStateException for a bounds update
                // made before layout.
                zoom = (float) Math.min(log2(width / (world * (east - west))), log2(height / (world * (south - north))));
            }
        } else {
            if (update.target != null) {
                center = update.target;
            }
            if (!Float.isNaN(update.zoom)) {
                zoom = update.zoom;
            }
            zoom += update.zoomBy;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        view.requestLayout();
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once, where the real map animates the camera over time.
        moveCamera(update);
    }

    public Projection getProjection() {
        return new Projection(center, zoom, view.getWidth(), view.getHeight(), density);
    }

    public void setMapType(int type) {
        mapType = type;
        // Only the background colour changes; the real map shows different tiles.
        view.setBackgroundColor(type == MAP_TYPE_SATELLITE ? Color.rgb(64, 80, 56) : Color.rgb(236, 232, 222));
    }

    /** Read by tests. */
    public int getMapType() {
        return mapType;
    }

    /** Read by tests: the camera's centre and zoom. */
    public CameraPosition getCameraPosition() {
        return new CameraPosition(center, zoom);
    }

    public void setTrafficEnabled(boolean enabled) {
        // Only stored: no traffic is shown, unlike on the real map.
        trafficEnabled = enabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only gates getMyLocation and the change listener: no location dot or button is drawn,
        // and no permission is checked, where the real map throws SecurityException without a
        // location permission.
        myLocationEnabled = enabled;
    }

    /** The newest last known location of Android's enabled location providers. */
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        Location best = null;
        LocationManager manager = locationManager();
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
        LocationManager manager = locationManager();
        manager.removeUpdates(myLocationUpdates);
        if (listener != null) {
            for (String provider : manager.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    manager.requestLocationUpdates(provider, 1000, 0, myLocationUpdates, Looper.getMainLooper());
                }
            }
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** The callback runs once the map's view has a size. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        view.requestLayout();
    }

    /** The marker whose info window is shown, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /**
     * Shows the info window of a marker (null: hides it): the adapter's window, else its contents,
     * else the marker's title and snippet; a marker without any of them gets none.
     */
    public void showInfoWindow(Marker marker) {
        View window = null;
        if (marker != null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null && marker != null && marker.getTitle() != null) {
            TextView text = new TextView(view.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(Color.WHITE);
            window = text;
        }
        if (infoWindow != null && infoWindow != window) {
            view.removeView(infoWindow);
        }
        if (window != null && window.getParent() != view) {
            if (window.getParent() != null) {
                ((ViewGroup) window.getParent()).removeView(window);
            }
            view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        infoWindow = window;
        infoWindowMarker = window == null ? null : marker;
        view.requestLayout();
    }

    /** The nearest visible marker whose icon centre is within an icon size of the point. */
    private Marker markerAt(float x, float y) {
        Projection projection = getProjection();
        // Every marker gets the same fixed ICON_DP hit square whatever its icon, where the real
        // map hits the icon's own bounds.
        float size = ICON_DP * density;
        Marker nearest = null;
        double nearestDistance = size;
        for (Object overlay : overlays) {
            if (overlay instanceof Marker && ((Marker) overlay).isVisible()) {
                Marker marker = (Marker) overlay;
                Point point = projection.toScreenLocation(marker.getPosition());
                double distance = Math.hypot(x - point.x - (0.5f - marker.getAnchorU()) * size,
                        y - point.y - (0.5f - marker.getAnchorV()) * size);
                if (distance <= nearestDistance) {
                    nearest = marker;
                    nearestDistance = distance;
                }
            }
        }
        return nearest;
    }

    private class MapView extends FrameLayout {
        private float downX, downY, lastX, lastY;
        private boolean moved, longPressed;
        private Marker dragged;

        private final Runnable longPress = new Runnable() {
            @Override
            public void run() {
                longPressed = true;
                Marker marker = markerAt(downX, downY);
                if (marker != null && marker.isDraggable()) {
                    startDrag(marker);
                } else if (mapLongClickListener != null) {
                    mapLongClickListener.onMapLongClick(getProjection().fromScreen(downX, downY));
                }
            }
        };

        MapView(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (infoWindow != null) {
                // Centred over the marker's icon, its bottom on the icon's top.
                Point point = getProjection().toScreenLocation(infoWindowMarker.getPosition());
                float size = ICON_DP * density;
                int x = Math.round(point.x + (0.5f - infoWindowMarker.getAnchorU()) * size - infoWindow.getMeasuredWidth() / 2f);
                int y = Math.round(point.y - infoWindowMarker.getAnchorV() * size);
                infoWindow.layout(x, y - infoWindow.getMeasuredHeight(), x + infoWindow.getMeasuredWidth(), y);
            }
            if (mapLoadedCallback != null && getWidth() > 0) {
                final OnMapLoadedCallback callback = mapLoadedCallback;
                mapLoadedCallback = null;
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMapLoaded();
                    }
                });
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return true;
        }

        /**
         * Only one-finger taps, long presses, drags and pans are handled; unlike the real map
         * there is no pinch, double-tap or rotate zoom gesture.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = x;
                    downY = lastY = y;
                    moved = longPressed = false;
                    dragged = null;
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                    break;
                case MotionEvent.ACTION_MOVE:
                    move(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    move(x, y);
                    removeCallbacks(longPress);
                    if (!moved && !longPressed) {
                        if (event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
                            longPress.run();
                        } else {
                            tap(x, y);
                        }
                    }
                    if (dragged != null && markerDragListener != null) {
                        markerDragListener.onMarkerDragEnd(dragged);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    removeCallbacks(longPress);
                    break;
            }
            return true;
        }

        /**
         * Past the touch slop a touch drags the draggable marker it started on (as does a long press
         * on one), else pans the map.
         */
        private void move(float x, float y) {
            if (!moved && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                moved = true;
                removeCallbacks(longPress);
                Marker marker = markerAt(downX, downY);
                // The real map starts a marker drag only after a long press; here moving past the
                // slop from a draggable marker starts one too.
                if (!longPressed && marker != null && marker.isDraggable()) {
                    startDrag(marker);
                }
            }
            if (moved && dragged != null) {
                dragged.setPosition(getProjection().fromScreen(x, y));
                if (markerDragListener != null) {
                    markerDragListener.onMarkerDrag(dragged);
                }
            } else if (moved) {
                center = getProjection().fromScreen(getWidth() / 2f - (x - lastX), getHeight() / 2f - (y - lastY));
                requestLayout();
            }
            lastX = x;
            lastY = y;
        }

        private void startDrag(Marker marker) {
            dragged = marker;
            if (markerDragListener != null) {
                markerDragListener.onMarkerDragStart(marker);
            }
        }

        private void tap(float x, float y) {
            if (infoWindow != null && x >= infoWindow.getLeft() && x < infoWindow.getRight()
                    && y >= infoWindow.getTop() && y < infoWindow.getBottom()) {
                return;
            }
            Marker marker = markerAt(x, y);
            if (marker != null) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    // The real default also moves the camera to the marker; here only the info
                    // window is shown.
                    marker.showInfoWindow();
                }
            } else {
                showInfoWindow(null);
                if (mapClickListener != null) {
                    mapClickListener.onMapClick(getProjection().fromScreen(x, y));
                }
            }
        }
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }
}
