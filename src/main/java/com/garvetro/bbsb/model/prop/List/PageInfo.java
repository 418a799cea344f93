package com.garvetro.bbsb.model.prop.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * totalResults counts the whole playlist, not this page.
 */
public class PageInfo {

    @SerializedName("totalResults")
    @Expose
    private Integer totalResults;

    public Integer getTotalResults() {
        return totalResults;
    }

}
