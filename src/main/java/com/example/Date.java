package com.example;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer's date; only its gregorian parts are read.
 */
public class Date {

    @SerializedName("gregorian")
    @Expose
    private Gregorian gregorian;

    public Gregorian getGregorian() {
        return gregorian;
    }

}
