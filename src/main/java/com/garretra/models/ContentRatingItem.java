package com.garretra.models;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of ReviewStats' content ratings. The color stays the string the server sends.
 */
public class ContentRatingItem {
    @SerializedName("label")
    public String label;
    @SerializedName("level_label")
    public String levelLabel;
    @SerializedName("voters_count")
    public int votersCount;
    @SerializedName("color")
    public String color;
}
