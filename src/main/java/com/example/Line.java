/*
 * Pairs a line's Gurmukhi text with its translations, which Gson fills from the "gurmukhi" and
 * "translation" keys; either may be null.
 */
package com.example;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Line {

    @SerializedName("gurmukhi")
    @Expose
    private Gurmukhi gurmukhi;

    @SerializedName("translation")
    @Expose
    private Translation translation;

    public Gurmukhi getGurmukhi() {
        return gurmukhi;
    }

    public Translation getTranslation() {
        return translation;
    }

}
