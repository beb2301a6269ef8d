/*
 * Layout that wraps a Google map and forwards touches to the view of the open info window, since
 * the map itself only draws that window. init and setMarkerWithInfoWindow must both have run, and
 * the marker's window must be open, before any touch is forwarded.
 */
package com.bratara.ms03.map.Google;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Root of the Google map screen. The map shows an info window only as a picture, so while one is
 * shown every touch is also handed to the window's view, moved into its coordinates: the window
 * is centred over the marker's point, its bottom bottomOffsetPixels above it. The map fills this
 * layout from its top left corner.
 */
public class MapWrapperLayout extends RelativeLayout {
    private GoogleMap map;
    private int bottomOffsetPixels;
    private Marker marker;
    private View infoWindow;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(GoogleMap map, int bottomOffsetPixels) {
        this.map = map;
        this.bottomOffsetPixels = bottomOffsetPixels;
    }

    public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
        this.marker = marker;
        this.infoWindow = infoWindow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        // If any piece is missing, forwarding is skipped and the touch takes only the normal
        // dispatch path.
        if (marker != null && marker.isInfoWindowShown() && map != null && infoWindow != null) {
            Point point = map.getProjection().toScreenLocation(marker.getPosition());
            // Works on a copy so the normal dispatch still gets the original coordinates; recycle
            // returns the copy to the pool.
            MotionEvent copy = MotionEvent.obtain(ev);
            // With the marker at (300,500), a 200x100 window and an offset of 20, the shift is
            // (-200,-380), so a touch at (300,420) lands at (100,40) inside the window.
            copy.offsetLocation(infoWindow.getWidth() / 2f - point.x,
                    infoWindow.getHeight() + bottomOffsetPixels - point.y);
            handled = infoWindow.dispatchTouchEvent(copy);
            copy.recycle();
        }
        // a touch the window takes doesn't reach the map
        return handled || super.dispatchTouchEvent(ev);
    }
}
