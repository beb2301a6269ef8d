// Stand-in for the Baidu map SDK's map view: a plain view holding one BaiduMap. A tap (down and up
// without moving) clicks the nearest marker under it, or else the map at that point; a press held
// for the long-press timeout long-clicks the map; moving a draggable marker drags it; moving
// elsewhere pans the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private float downX, downY, lastX, lastY;
    private boolean moved;
    private Marker touched;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The plain view draws no zoom controls. */
    public void showZoomControls(boolean show) {
    }

    public void onDestroy() {
        map.clear();
    }

    /** The plain view runs no render thread, so there is nothing to resume or pause. */
    public void onResume() {
    }

    public void onPause() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.fireMapLoaded();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // Only single-pointer gestures are handled here, so a pinch or a double tap never zooms
        // the map, unlike the SDK's map view, which zooms on both.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = dragging = false;
                touched = markerAt(x, y);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                    dragging = touched != null && touched.draggable;
                    if (dragging && map.markerDragListener != null) {
                        map.markerDragListener.onMarkerDragStart(touched);
                    }
                }
                if (dragging) {
                    touched.position = map.getProjection().fromPixels(x, y);
                    if (map.markerDragListener != null) {
                        map.markerDragListener.onMarkerDrag(touched);
                    }
                } else if (moved) {
                    map.center = map.getProjection().fromPixels(getWidth() / 2.0 - (x - lastX), getHeight() / 2.0 - (y - lastY));
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    touched.position = map.getProjection().fromPixels(x, y);
                    if (map.markerDragListener != null) {
                        map.markerDragListener.onMarkerDragEnd(touched);
                    }
                } else if (!moved) {
                    if (event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
                        if (map.mapLongClickListener != null) {
                            map.mapLongClickListener.onMapLongClick(map.getProjection().fromPixels(x, y));
                        }
                    } else if (touched != null) {
                        if (map.markerClickListener != null) {
                            map.markerClickListener.onMarkerClick(touched);
                        }
                    } else if (map.mapClickListener != null) {
                        map.mapClickListener.onMapClick(map.getProjection().fromPixels(x, y));
                    }
                    performClick();
                }
                touched = null;
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                touched = null;
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The visible marker whose icon covers the point, or whose anchor lies within the touch slop of
     * it; of several, the one whose icon centre is nearest.
     */
    private Marker markerAt(float x, float y) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        Marker nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Overlay overlay : map.overlays) {
            if (!(overlay instanceof Marker) || !overlay.visible || ((Marker) overlay).position == null) {
                continue;
            }
            Marker marker = (Marker) overlay;
            Point anchor = map.getProjection().toScreenLocation(marker.position);
            int width = marker.icon != null ? marker.icon.bitmap.getWidth() : 0;
            int height = marker.icon != null ? marker.icon.bitmap.getHeight() : 0;
            double left = anchor.x - marker.anchorX * width, top = anchor.y - marker.anchorY * height;
            boolean under = x >= left && x <= left + width && y >= top && y <= top + height;
            if (!under && Math.hypot(x - anchor.x, y - anchor.y) > slop) {
                continue;
            }
            double distance = Math.hypot(x - (left + width / 2), y - (top + height / 2));
            if (distance <= nearestDistance) {
                nearest = marker;
                nearestDistance = distance;
            }
        }
        return nearest;
    }
}
