/*
 * Stands in for com.google.android.gms.maps.model.PolylineOptions (Google Maps SDK).
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    private final List<LatLng> points = new ArrayList<>();
    private List<PatternItem> pattern;
    /**
     * Color and width start at 0 here, while the SDK starts them at black and 10 pixels.
     */
    private int color;
    private float width;
    private Cap startCap;
    private Cap endCap;

    public PolylineOptions addAll(Iterable<LatLng> more) {
        for (LatLng point : more) points.add(point);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions startCap(Cap cap) {
        this.startCap = cap;
        return this;
    }

    public PolylineOptions endCap(Cap cap) {
        this.endCap = cap;
        return this;
    }

    public PolylineOptions pattern(List<PatternItem> pattern) {
        this.pattern = pattern;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /** The pattern given, or null for a solid line. */
    public List<PatternItem> getPattern() {
        return pattern;
    }
}
