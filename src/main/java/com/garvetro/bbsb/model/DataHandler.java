package com.garvetro.bbsb.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Start and end points of the steps of the last route DirectionsActivity loaded, in step order.
 */
public class DataHandler {

    public static List<LatLng> startingLocations = new ArrayList<>();
    public static List<LatLng> endingLocations = new ArrayList<>();
}
