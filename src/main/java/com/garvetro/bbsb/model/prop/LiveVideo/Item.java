/*
 * One search result: the video id sits in a separate id object, while the title, description and
 * thumbnails reuse the playlist Snippet type.
 */
package com.garvetro.bbsb.model.prop.LiveVideo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garvetro.bbsb.model.prop.List.Snippet;

public class Item {

    @SerializedName("id")
    @Expose
    private Id id;

    @SerializedName("snippet")
    @Expose
    private Snippet snippet;

    public Id getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

}
