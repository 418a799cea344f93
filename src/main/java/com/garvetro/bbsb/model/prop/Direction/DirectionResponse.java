package com.garvetro.bbsb.model.prop.Direction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The Directions API answer; routes is empty when no route was found.
 */
public class DirectionResponse {

    @SerializedName("routes")
    @Expose
    private List<Route> routes;

    public List<Route> getRoutes() {
        return routes;
    }

}
