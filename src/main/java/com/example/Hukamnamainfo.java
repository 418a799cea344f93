package com.example;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Page number of the entry in the Guru Granth Sahib.
 */
public class Hukamnamainfo {

    @SerializedName("pageno")
    @Expose
    private Integer pageno;

    public Integer getPageno() {
        return pageno;
    }

}
