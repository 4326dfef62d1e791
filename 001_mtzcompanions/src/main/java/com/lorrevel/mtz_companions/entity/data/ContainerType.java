/*
 * Lets Gson read the strings "list" and "set" as these constants.
 */
package com.lorrevel.mtz_companions.entity.data;

import com.google.gson.annotations.SerializedName;

public enum ContainerType
{
    @SerializedName("list")
    LIST,

    @SerializedName("set")
    SET
}
