/*
 * One step of a leg, with start and end points as Places Location objects and its own encoded
 * polyline. Gson maps the snake_case keys onto the camelCase fields.
 */
package com.garvetro.bbsb.model.prop.Direction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvetro.bbsb.model.prop.Places.Location;

public class Step {

    @SerializedName("start_location")
    @Expose
    private Location startLocation;

    @SerializedName("end_location")
    @Expose
    private Location endLocation;

    @SerializedName("polyline")
    @Expose
    private Polyline polyline;

    public Location getStartLocation() {
        return startLocation;
    }

    public Location getEndLocation() {
        return endLocation;
    }

    public Polyline getPolyline() {
        return polyline;
    }

}
