// Stand-in for Google Maps' Marker: a marker kept by the GoogleMap stand-in that added it.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class Marker {
    private final GoogleMap map;
    private final MarkerOptions options;
    private boolean visible = true;
    private boolean draggable;

    /**
     * Public here, unlike Google Maps, where only GoogleMap.addMarker makes markers; the setters
     * below write into the MarkerOptions passed in.
     */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public void setPosition(LatLng position) {
        options.position(position);
        map.refresh();
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setTitle(String title) {
        options.title(title);
    }

    public String getTitle() {
        return options.title;
    }

    public void setSnippet(String snippet) {
        options.snippet(snippet);
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (isInfoWindowShown()) {
            map.showInfoWindow(null);
        }
    }

    public boolean isInfoWindowShown() {
        return map.getInfoWindowMarker() == this;
    }

    public void remove() {
        hideInfoWindow();
        map.remove(this);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setAnchor(float u, float v) {
        options.anchor(u, v);
        map.refresh();
    }

    public float getAnchorU() {
        return options.anchorU;
    }

    public float getAnchorV() {
        return options.anchorV;
    }
}
