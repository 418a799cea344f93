/*
 * Video id of a search result, read from the "videoId" key inside its id object.
 */
package com.garvetro.bbsb.model.prop.LiveVideo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Id {

    @SerializedName("videoId")
    @Expose
    private String videoId;

    public String getVideoId() {
        return videoId;
    }

}
