package com.garretra.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model filled from the name and slug keys.
 */
public class category {
    @SerializedName("name")
    private String name;
    @SerializedName("slug")
    private String slug;

    public String getName() { return name; }
    public String getSlug() { return slug; }
}
