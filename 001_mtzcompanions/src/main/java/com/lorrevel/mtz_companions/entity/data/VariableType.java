/*
 * Scalar kinds a memory or trigger value takes, named in lowercase JSON.
 */
package com.lorrevel.mtz_companions.entity.data;

import com.google.gson.annotations.SerializedName;

public enum VariableType {
    @SerializedName("number")
    NUMBER,
    @SerializedName("string")
    STRING,
    @SerializedName("item")
    ITEM
}
