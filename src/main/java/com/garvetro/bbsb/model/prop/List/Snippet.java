/*
 * Describes one video for both playlist and live-search answers, since the live-video Item reuses
 * this class. Values stay as received: publishedAt is the API's timestamp text, not a parsed date,
 * and any key the answer lacks leaves its field null.
 */
package com.garvetro.bbsb.model.prop.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * position is the zero-based index of the video in the playlist.
 */
public class Snippet {

    @SerializedName("publishedAt")
    @Expose
    private String publishedAt;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("thumbnails")
    @Expose
    private Thumbnails thumbnails;

    @SerializedName("position")
    @Expose
    private Integer position;

    /**
     * Only playlist answers fill resourceId; the live-video Item keeps its video id in a separate
     * Id object instead.
     */
    @SerializedName("resourceId")
    @Expose
    private ResourceId resourceId;

    public String getPublishedAt() {
        return publishedAt;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }

    public Integer getPosition() {
        return position;
    }

    public ResourceId getResourceId() {
        return resourceId;
    }

}
