package com.example;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The Punjabi translation nests its text one level deeper (default.unicode) than the English
 * one (default).
 */
public class Translation {

    @SerializedName("punjabi")
    @Expose
    private Punjabi_ punjabi;

    @SerializedName("english")
    @Expose
    private English_ english;

    public Punjabi_ getPunjabi() {
        return punjabi;
    }

    public English_ getEnglish() {
        return english;
    }

}
