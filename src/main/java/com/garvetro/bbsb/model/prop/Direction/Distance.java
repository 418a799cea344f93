package com.garvetro.bbsb.model.prop.Direction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Text shown to the user, e.g. "3.2 km".
 */
public class Distance {

    @SerializedName("text")
    @Expose
    private String text;

    public String getText() {
        return text;
    }

}
