package com.garretra.request;

import com.google.gson.annotations.SerializedName;

/** /api/trace/activity: the screen a user opened, with the title and episode it shows. */
public class TraceRequest {
    @SerializedName("screen")
    private final String screen;
    @SerializedName("video_id")
    private final int videoId;
    /**
     * A primitive int, so it is always present in the JSON and never null.
     */
    @SerializedName("episode_id")
    private final int episodeId;

    public TraceRequest(String screen, int videoId, int episodeId) {
        this.screen = screen;
        this.videoId = videoId;
        this.episodeId = episodeId;
    }
}
