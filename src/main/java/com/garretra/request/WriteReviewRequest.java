package com.garretra.request;

import com.google.gson.annotations.SerializedName;

/** /api/reviews: a written review of a title. */
public class WriteReviewRequest {
    @SerializedName("video_id")
    private int videoId;
    @SerializedName("title")
    private String title;
    @SerializedName("body")
    private String body;
    /**
     * Sent as given; no range is checked here.
     */
    @SerializedName("rating")
    private int rating;
    /**
     * Primitive boolean, so it is always sent and is false unless set.
     */
    @SerializedName("is_spoiler")
    private boolean isSpoiler;

    public WriteReviewRequest(int videoId, String title, String body, int rating, boolean isSpoiler) {
        this.videoId = videoId;
        this.title = title;
        this.body = body;
        this.rating = rating;
        this.isSpoiler = isSpoiler;
    }
}
