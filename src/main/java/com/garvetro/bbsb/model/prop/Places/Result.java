/*
 * One nearby place: its name, short address text, rating, photos and geometry, read from the
 * matching keys. Like rating, photos can be null when a place has none, so both need a check
 * before use. Coordinates come through getGeometry().getLocation().
 */
package com.garvetro.bbsb.model.prop.Places;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * rating is null for a place without reviews.
 */
public class Result {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("vicinity")
    @Expose
    private String vicinity;

    @SerializedName("rating")
    @Expose
    private Double rating;

    /**
     * A place may have several photos, and each entry gives only a reference, not image data.
     */
    @SerializedName("photos")
    @Expose
    private List<Photo> photos;

    @SerializedName("geometry")
    @Expose
    private Geometry geometry;

    public String getName() {
        return name;
    }

    public String getVicinity() {
        return vicinity;
    }

    public Double getRating() {
        return rating;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public Geometry getGeometry() {
        return geometry;
    }

}
