package com.garretra.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Tab {
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;
    /** "slider" for the featured row at the top of the home feed, else a plain row. */
    @SerializedName("type")
    private String type;
    /**
     * Items of the model class named "video". Null when the key is absent.
     */
    @SerializedName("videos")
    private List<video> videos;

    public String getTitle() { return title; }
    public String getImage() { return image; }
    public String getType() { return type; }
    public List<video> getVideos() { return videos; }
}
