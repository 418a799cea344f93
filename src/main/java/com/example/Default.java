/*
 * Gson-filled holder for a single "unicode" string, returned unchanged by its getter and null when
 * the key is absent.
 */
package com.example;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Value of Punjabi_'s "default" key.
 */
public class Default {

    @SerializedName("unicode")
    @Expose
    private String unicode;

    public String getUnicode() {
        return unicode;
    }

}
