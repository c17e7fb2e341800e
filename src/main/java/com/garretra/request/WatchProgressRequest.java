package com.garretra.request;

import com.google.gson.annotations.SerializedName;

public class WatchProgressRequest {
    @SerializedName("video_id")
    private Integer videoId;
    @SerializedName("episode_id")
    private Integer episodeId;
    /**
     * Both durations are longs, and they are sent as given with no check that last is within
     * total.
     */
    @SerializedName("last_duration")
    private long lastDuration;
    @SerializedName("total_duration")
    private long totalDuration;
    @SerializedName("is_finished")
    private boolean isFinished;

    public WatchProgressRequest(Integer videoId, Integer episodeId, long lastDuration, long totalDuration,
                                boolean isFinished) {
        this.videoId = videoId;
        this.episodeId = episodeId;
        this.lastDuration = lastDuration;
        this.totalDuration = totalDuration;
        this.isFinished = isFinished;
    }
}
