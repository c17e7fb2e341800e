package com.garretra.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoDetailResponse implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("poster_url")
    private String posterUrl;

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getPosterUrl() { return posterUrl; }
}
