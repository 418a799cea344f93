/*
 * Stands in for com.google.android.gms.maps.model.Marker (Google Maps SDK): a marker kept by
 * its GoogleMap.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final List<Marker> onMap;
    private Object tag;

    /** Made by GoogleMap.addMarker; onMap is the map's own list, which remove() takes it out of. */
    public Marker(MarkerOptions options, List<Marker> onMap) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.onMap = onMap;
    }

    public void remove() {
        onMap.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
