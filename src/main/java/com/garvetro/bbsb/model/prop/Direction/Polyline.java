package com.garvetro.bbsb.model.prop.Direction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One step's encoded polyline; nothing reads its points yet.
 */
public class Polyline {

    @SerializedName("points")
    @Expose
    private String points;

}
