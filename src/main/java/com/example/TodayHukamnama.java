package com.example;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One answer of the Hukamnama API v2, for today or for a given date.
 */
public class TodayHukamnama {

    @SerializedName("date")
    @Expose
    private Date date;

    @SerializedName("hukamnamainfo")
    @Expose
    private Hukamnamainfo hukamnamainfo;

    @SerializedName("hukamnama")
    @Expose
    private List<Hukamnama> hukamnama;

    public Date getDate() {
        return date;
    }

    public Hukamnamainfo getHukamnamainfo() {
        return hukamnamainfo;
    }

    public List<Hukamnama> getHukamnama() {
        return hukamnama;
    }

}
