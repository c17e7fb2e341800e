package com.garretra.models;

import com.google.gson.annotations.SerializedName;

public class Tab {
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;

    public String getTitle() { return title; }
    public String getImage() { return image; }
}
