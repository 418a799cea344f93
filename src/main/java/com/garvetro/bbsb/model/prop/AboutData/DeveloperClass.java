/*
 * Holds one developer's image, name and description as plain strings, each null when its key is
 * missing. The class has only getters, so its values come only from deserialization.
 */
package com.garvetro.bbsb.model.prop.AboutData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One child of the "developers" path; the keys are the property names.
 */
public class DeveloperClass {

    @SerializedName("developerImage")
    @Expose
    private String developerImage;

    @SerializedName("developerName")
    @Expose
    private String developerName;

    @SerializedName("developerDescription")
    @Expose
    private String developerDescription;

    public String getDeveloperImage() {
        return developerImage;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public String getDeveloperDescription() {
        return developerDescription;
    }

}
