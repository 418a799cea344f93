/*
 * Wraps a single Line object under the "line" key; Gson leaves it null when missing.
 */
package com.example;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One line of the entry.
 */
public class Hukamnama {

    @SerializedName("line")
    @Expose
    private Line line;

    public Line getLine() {
        return line;
    }

}
