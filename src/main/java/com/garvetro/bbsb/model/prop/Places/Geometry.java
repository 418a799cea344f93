/*
 * Wraps a place's coordinates, because Places answers nest lat and lng under geometry.location.
 */
package com.garvetro.bbsb.model.prop.Places;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Geometry {

    @SerializedName("location")
    @Expose
    private Location location;

    public Location getLocation() {
        return location;
    }

}
