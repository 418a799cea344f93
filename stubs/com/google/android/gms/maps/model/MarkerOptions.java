/*
 * Stands in for com.google.android.gms.maps.model.MarkerOptions (Google Maps SDK).
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;
    /**
     * Kept but not readable back, unlike the SDK's isFlat and getIcon.
     */
    private boolean flat;
    private BitmapDescriptor icon;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
