/*
 * One leg of a Directions route: its ordered steps, the point where it ends, and display texts for
 * its total distance and duration. end_location reuses the Places Location type, so it carries lat
 * and lng as boxed Doubles.
 */
package com.garvetro.bbsb.model.prop.Direction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvetro.bbsb.model.prop.Places.Location;

import java.util.List;

public class Leg {

    @SerializedName("steps")
    @Expose
    private List<Step> steps;

    @SerializedName("end_location")
    @Expose
    private Location endLocation;

    @SerializedName("distance")
    @Expose
    private Distance distance;

    @SerializedName("duration")
    @Expose
    private Duration duration;

    public List<Step> getSteps() {
        return steps;
    }

    public Location getEndLocation() {
        return endLocation;
    }

    public Distance getDistance() {
        return distance;
    }

    public Duration getDuration() {
        return duration;
    }

}
