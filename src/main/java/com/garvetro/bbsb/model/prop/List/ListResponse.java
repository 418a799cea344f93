/*
 * Holds one page: its items, the tokens for the pages before and after it, and the playlist's
 * size. A further page is fetched by sending back nextPageToken. The API leaves it out on the last
 * page and leaves prevPageToken out on the first, so both can be null.
 */
package com.garvetro.bbsb.model.prop.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the YouTube Data API v3 playlistItems answer.
 */
public class ListResponse {

    @SerializedName("nextPageToken")
    @Expose
    private String nextPageToken;

    @SerializedName("prevPageToken")
    @Expose
    private String prevPageToken;

    @SerializedName("pageInfo")
    @Expose
    private PageInfo pageInfo;

    @SerializedName("items")
    @Expose
    private List<Item> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public String getPrevPageToken() {
        return prevPageToken;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<Item> getItems() {
        return items;
    }

}
