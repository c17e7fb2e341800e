package com.garretra.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable. Ids and episode_number are ints while season_number is a string, as in the JSON.
 */
public class video implements Serializable {
    @SerializedName("video_id")
    private int videoId;
    @SerializedName("video_name")
    private String videoName;
    @SerializedName("video_cover")
    private String videoCover;
    @SerializedName("video_quality")
    private String videoQuality;
    @SerializedName("video_parent")
    private String videoParent;
    @SerializedName("series_title")
    private String series_title;
    @SerializedName("season_number")
    private String season_number;
    @SerializedName("episode_number")
    private int episode_number;

    public int getVideoId() { return videoId; }
    public String getVideoName() { return videoName; }
    public String getVideoCover() { return videoCover; }
    public String getVideoQuality() { return videoQuality; }
    public String getVideoParent() { return videoParent; }
    public String getSeries_title() { return series_title; }
    public String getSeason_number() { return season_number; }
    public int getEpisode_number() { return episode_number; }
}
