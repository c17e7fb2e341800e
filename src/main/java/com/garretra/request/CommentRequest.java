package com.garretra.request;

import com.google.gson.annotations.SerializedName;

/** A new comment or reply (api/comments), or a comment's new text (PUT api/comments/{id}). */
public class CommentRequest {
    /**
     * Integer fields may be null, and Gson by default leaves null fields out of the JSON.
     */
    @SerializedName("video_id")
    private Integer videoId;
    @SerializedName("body")
    private String body;
    @SerializedName("parent_id")
    private Integer parentId;

    public CommentRequest(Integer videoId, String body, Integer parentId) {
        this.videoId = videoId;
        this.body = body;
        this.parentId = parentId;
    }
}
