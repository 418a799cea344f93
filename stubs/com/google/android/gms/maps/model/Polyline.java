/*
 * Stands in for com.google.android.gms.maps.model.Polyline (Google Maps SDK): a line on the map
 * with the points and pattern its options had when it was added.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final List<PatternItem> pattern;

    /** Made by GoogleMap.addPolyline. */
    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.getPoints());
        pattern = options.getPattern() == null ? null : new ArrayList<>(options.getPattern());
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    /** The pattern, or null for a solid line. */
    public List<PatternItem> getPattern() {
        return pattern == null ? null : new ArrayList<>(pattern);
    }
}
