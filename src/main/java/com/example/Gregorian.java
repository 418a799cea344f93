/*
 * Gson fills the three fields from the "date", "month" and "year" keys, and the getters return
 * them unchanged; the boxed types leave each one null when its key is missing.
 */
package com.example;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Day of the month, month name and year, e.g. 17, "December", 2026.
 */
public class Gregorian {

    @SerializedName("date")
    @Expose
    private Integer date;

    @SerializedName("month")
    @Expose
    private String month;

    @SerializedName("year")
    @Expose
    private Integer year;

    public Integer getDate() {
        return date;
    }

    public String getMonth() {
        return month;
    }

    public Integer getYear() {
        return year;
    }

}
