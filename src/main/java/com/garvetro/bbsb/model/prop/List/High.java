package com.garvetro.bbsb.model.prop.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class High {

    @SerializedName("url")
    @Expose
    private String url;

    public String getUrl() {
        return url;
    }

    /**
     * The live-video callers pass getHigh().toString() on as the "image" extra, so this gives the
     * URL.
     */
    @Override
    public String toString() {
        return url;
    }
}
