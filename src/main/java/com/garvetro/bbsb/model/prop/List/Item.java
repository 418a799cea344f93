/*
 * One playlist entry; everything read from it sits in its snippet, which is null if missing.
 */
package com.garvetro.bbsb.model.prop.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item {

    @SerializedName("snippet")
    @Expose
    private Snippet snippet;

    public Snippet getSnippet() {
        return snippet;
    }

}
