/*
 * Holds a line's Gurmukhi text, filled by Gson from the "unicode" key and null if absent.
 */
package com.example;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Gurmukhi {

    @SerializedName("unicode")
    @Expose
    private String unicode;

    public String getUnicode() {
        return unicode;
    }

}
