package com.garvetro.bbsb.model.prop.LiveVideo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The YouTube Data API v3 search answer; an empty item list means nothing is live.
 */
public class LiveResponse {

    @SerializedName("items")
    @Expose
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

}
