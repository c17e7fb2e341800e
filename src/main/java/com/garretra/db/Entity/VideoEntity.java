package com.garretra.db.Entity;

/** A row of the videos table (a downloaded movie, or a series with downloaded episodes). */
public class VideoEntity {
    private int videoId;
    private String videoName;
    /**
     * The only field that tells a downloaded movie apart from a series with downloaded episodes.
     */
    private String videoType;
    /**
     * DownloadedEpisodesAdapter shows the series poster on every episode row.
     */
    private String videoPoster;
    private String description;

    public int getVideoId() { return videoId; }
    public void setVideoId(int videoId) { this.videoId = videoId; }
    public String getVideoName() { return videoName; }
    public void setVideoName(String videoName) { this.videoName = videoName; }
    public String getVideoType() { return videoType; }
    public void setVideoType(String videoType) { this.videoType = videoType; }
    public String getVideoPoster() { return videoPoster; }
    public void setVideoPoster(String videoPoster) { this.videoPoster = videoPoster; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
