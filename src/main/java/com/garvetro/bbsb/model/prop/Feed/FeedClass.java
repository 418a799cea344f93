/*
 * Holds one feed entry: an image URL, a title, a date and an HTML description. All are kept as
 * strings, exactly as stored and without parsing, and each getter returns its field as is, null
 * when that key was absent.
 */
package com.garvetro.bbsb.model.prop.Feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One child of the "feed" path; the keys are the property names. itemDescription is HTML.
 */
public class FeedClass {

    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;

    @SerializedName("itemTitle")
    @Expose
    private String itemTitle;

    @SerializedName("itemDate")
    @Expose
    private String itemDate;

    @SerializedName("itemDescription")
    @Expose
    private String itemDescription;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getItemDate() {
        return itemDate;
    }

    public String getItemDescription() {
        return itemDescription;
    }

}
