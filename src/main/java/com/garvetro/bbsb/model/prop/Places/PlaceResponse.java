package com.garvetro.bbsb.model.prop.Places;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the Places nearby-search answer; nextPageToken is null on the last page.
 */
public class PlaceResponse {

    @SerializedName("results")
    @Expose
    private List<Result> results;

    @SerializedName("next_page_token")
    @Expose
    private String nextPageToken;

    public List<Result> getResults() {
        return results;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

}
