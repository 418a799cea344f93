/*
 * Holds a photo's reference string, which a separate Places photo request uses to fetch the image.
 */
package com.garvetro.bbsb.model.prop.Places;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Photo {

    @SerializedName("photo_reference")
    @Expose
    private String photoReference;

    public String getPhotoReference() {
        return photoReference;
    }

}
