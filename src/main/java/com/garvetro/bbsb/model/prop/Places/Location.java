/*
 * A latitude and longitude pair in degrees, shared by Places results and Directions steps and
 * legs; both are boxed, so null when absent.
 */
package com.garvetro.bbsb.model.prop.Places;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Location {

    @SerializedName("lat")
    @Expose
    private Double lat;

    @SerializedName("lng")
    @Expose
    private Double lng;

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

}
