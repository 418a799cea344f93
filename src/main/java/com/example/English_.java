/*
 * Gson-mapped holder for a single JSON string stored under the key "default", with plain get and
 * set accessors.
 */
package com.example;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class English_ {

    @SerializedName("default")
    @Expose
    private String _default;

    public String getDefault() {
        return _default;
    }

    public void setDefault(String _default) {
        this._default = _default;
    }

}
